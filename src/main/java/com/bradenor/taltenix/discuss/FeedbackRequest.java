/*
 * Sends one stored feedback record to the server and handles the reply. send builds a JSON payload
 * from the record, encrypts it to Base64, sets state 2 and passes the parameters to an async
 * fetcher. The fetcher holds a FeedbackHandler, which calls refresh when it gets a message whose
 * what is 0. refresh dispatches on state: 2 reads an acknowledgement and reports delivery to the
 * DeliveryListener, and 1 decrypts a server reply and hands its fields to the FeedbackCallback.
 * busy is true while a fetch is outstanding, and stop waits on it before cancelling.
 */
package com.bradenor.taltenix.discuss;

import android.util.Log;

import com.taltenix.sdk.model.AppDataRecord;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.taltenix.util.BlowfishEncryption;
import com.bradenor.taltenix.fetch.JSONAsyncFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackRequest implements Refreshable {

    private JSONAsyncFetcher postTask = null;
    /**
     * Set in send and cleared by refresh; stop polls it, so it must be cleared for stop to return
     * before its timeout.
     */
    private boolean busy = false;
    // 1 = waiting for a response, 2 = sending a feedback
    private int state = -1;
    private AppDataRecord record = null;

    private FeedbackCallback callback = null;
    private boolean reportErrors = false;
    private DeliveryListener listener = null;

    private String secretKey = "YOUR_SECRET_KEY";

    public FeedbackRequest(AppDataRecord record) {
        this.record = record;
    } // end constructor

    private String buildPayload() {

        // The id goes into the payload as a string, while posted time, device id and package name
        // are put as the record returns them.
        String feedbackID =    "" + record.getFeedbackId();
        String userName   =    record.getUserName();
        String userEMail  =    record.getUserEmail();
        String versionCode =   record.getVersionCode();
        String feedback  =     record.getFeedback();

        JSONObject object = new JSONObject();
        try {
            object.put("userName",            userName);
            object.put("userEMail",           userEMail);
            object.put("versionCode",         versionCode);
            object.put("feedbackID",          feedbackID);
            object.put("feedback",            feedback);
            object.put("feedbackPostedTime",  record.getPostedTime());
            object.put("deviceID",            record.getDeviceId());
            object.put("packageName",         record.getPackageName());
        }
        catch (Exception ex) {
            // A failing put is logged and the object is still returned, so the payload may lack
            // the fields after the one that failed.
            Log.e("TaltenixMessageUtil", "Exception while adding json parameters :: " + ex.getMessage(), ex);
        }

        return object.toString();
    }


    private void handleAck() {
        // Reads the fetcher's result; a null result skips all handling, and refresh clears busy
        // afterwards anyway.
        JSONObject object = postTask.getResult();

        if (object != null) {
            try {
                int errorCode = object.getInt("errorCode");

                // Only errorCode 0 counts as delivery, and the id given to the listener comes from
                // the reply, not the record; the listener must be set by then, or the call throws
                // and the catch only logs it.
                if (errorCode == 0)
                {
                    int feedbackId = object.getInt("feedbackID") ;

                    // Call the Listener.onDelivered
                    listener.onDelivered(feedbackId);
                }



            } catch (Exception ex) {
                Log.e("TaltenixMessageUtil", "Exception while processing JSON Object :: " + ex.getMessage(), ex);
            }
            busy = false;
        }
    }


    private void handleResponse() {
        JSONObject object = postTask.getResult();
        try {

            if (object != null) {
                int errorCode =  object.getInt("errorCode");

                if (errorCode == 0) {

                    int    feedbackId =   object.getInt("feedbackID");

                    // decrypt the response data
                    String response =  new BlowfishEncryption().decryptFromBase64(
                           object.getString("responseData")
                            , secretKey
                    );

                    // The decrypted text must be a JSON object holding the viewed and response
                    // fields read below, or the JSONException goes to the outer catch.
                    JSONObject obj = new JSONObject(response);
                    String viewedStatus = obj.getString("feedbackViewedStatus");

                    int status = 0;

                    // Convert String value to int
                    if (viewedStatus != null && viewedStatus.length() > 0) {
                        try {
                            status = Integer.parseInt(viewedStatus);
                        } catch (Exception ex) {
                            status = 0;
                        }
                    }

                    //Converting String value to Long
                    String viewedTime = obj.getString("feedbackViewedTime");
                    long seenTime = 0;

                    if (viewedTime != null && viewedTime.length() > 0) {
                        try {
                            seenTime = Long.parseLong(viewedTime);
                        } catch (Exception ex) {
                            seenTime = 0;
                        }
                    }

                    // response from Feedback service provider
                    String replyText =  obj.getString("response");

                    //Converting String value to Long
                    String updateTime =    obj.getString("responseUpdatedTime");
                    long   responseTime = 0;

                    if (updateTime != null && updateTime.length() > 0) {
                        try {
                            responseTime = Long.parseLong(updateTime);
                        } catch (Exception ex) {
                            responseTime = 0;
                        }
                    }

                    // Get the response Author
                    String author = obj.getString("responseAuthor");

                    // Call the handler
                    this.callback.onResponse(status,seenTime, replyText, feedbackId, responseTime, author ,this.reportErrors);

                } else {
                    // Call the handler
                    this.callback.onFinished(this.reportErrors);
                }
            } else {
                // Call the handler
                this.callback.onFinished(this.reportErrors);
                // Returns without clearing busy here; refresh clears it after this method returns.
                return;
            } //  end - Object Null Check

        } catch (Exception ex) {
            Log.e("TaltenixMessageUtil", "Exception while processing JSON Object :: " + ex.getMessage(), ex);
        }

        // Call the handler
        this.callback.onFinished(this.reportErrors);

        busy = false;
    }

    /**
     * Runs when FeedbackHandler receives message 0: state 1 handles a reply, state 2 an
     * acknowledgement, and any other value only clears busy.
     */
    public void refresh() {
        switch (state) {
            case 1:
                handleResponse();
                break;
            case 2:
                handleAck();
                break;
        }

        busy = false;
    }

    public void setListener(DeliveryListener listener) {
        this.listener = listener;
    }

    public void send(String deviceUniqueId,  String appUniqueId) {

        // state is set to 2 before the record check, so a later refresh treats this request as
        // awaiting an acknowledgement.
        state = 2;
        if (record == null) return;

        String data = buildPayload();
        String encodedFeedbackRecord =  new BlowfishEncryption().encryptToBase64(data, secretKey);

        int feedbackId = record.getFeedbackId();

        String url = TaltenixUtil.addFeedbackUrl;

        Map<String, String> params = new HashMap<String, String>();
        params.put("requestURL", url);
        params.put("deviceUniqueID", deviceUniqueId);
        params.put("appUniqueID", appUniqueId);
        params.put("feedbackID", ""+ feedbackId);
        params.put("feedbackData", encodedFeedbackRecord);

        FeedbackHandler handler = new FeedbackHandler(this);
        // The fetcher is created once and reused on later sends from the same request.
        if (postTask == null) {
            postTask = new JSONAsyncFetcher(handler);
        }

        // Task is busy
        busy = true;

        // busy was set just before the fetch starts, so a stop issued from now waits for the
        // reply.
        postTask.execute(new Map[] { params });
    }


    public void stop() {
        // Polls busy every 10 ms; once guard passes 100, about a second, it cancels the fetch with
        // interruption allowed and stops waiting, so it can block the calling thread that long.
        int guard = 0;
        while (busy) {
            ++guard;
            try {
                Thread.sleep(10);
            } catch (Exception ex) {
            }

            if (guard <= 100) {
                continue;
            }
            if (postTask != null) {
                postTask.cancel(true);
            }
            break;
        }

        // Drops the record and callback references once waiting ends.
        if (record != null) {
            record = null;
        }

        if (callback != null) {
            callback = null;
        }
    }
}
