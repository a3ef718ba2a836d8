package com.bradenor.taltenix.discuss;

import android.content.Context;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.taltenix.sdk.model.AppDataRecord;
import com.bradenor.taltenix.util.DroidDeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Starts feedback requests, keeps them referenced until cancelAll, and records deliveries in the
 * database.
 */
public class FeedbackManager implements DeliveryListener  {

    private List tasks = null;
    private FeedbackCallback callback = null;
    Context context = null;

    public FeedbackManager(Context context) {
        this.context = context;
    }

    // kill all the requests
    public void cancelAll() {
        if (tasks != null) {
           // Iterate and cancel them one-by-one
            
           for (
                  Iterator<FeedbackRequest> iterator = tasks.iterator();
                  iterator.hasNext();
                ) 
            {
                  FeedbackRequest request = iterator.next();
                  // stop() can block for about a second on each busy request.
                  request.stop();
            }

            tasks.clear();
            tasks = null;
        }
    }

    // Handle to the delivered Message
    @Override
    public void onDelivered(int feedbackId) {
        // Captures the Time
        long deliveredTime = Calendar.getInstance().getTimeInMillis();

        // update the database
        TaltenixDatabase db = new TaltenixDatabase(context);
        db.updateFeedbackDelivery(feedbackId, 1, deliveredTime);
        db.close();

        // call the callback
        if (callback != null) {
           callback.onSent(feedbackId, deliveredTime);
        }
    }


    // send a feedback to the servers
    public void sendFeedback(int feedbackId, String uploadId) {

        TaltenixDatabase db = new TaltenixDatabase(context);

        //Get the feedback
        AppDataRecord feedback = db.getFeedback(feedbackId);

        // close the database
        db.close();

        // get DeviceUniqueId
        String deviceUniqueId = DroidDeviceUtil.getDeviceUniqueId(context);

        // get AppUniqueId
        String appUniqueId = DroidDeviceUtil.getAppUniqueId(context);

        // If no record is found, send() returns without posting, but the request is still added to
        // tasks.
        FeedbackRequest request = new FeedbackRequest(feedback);
        request.send(deviceUniqueId, appUniqueId);
        // Set after send(); the result is handled later through the handler message, not inside
        // send().
        request.setListener(this);

        // Add to task-list, to avoid
        // GC, that could occur accidently.
        if (tasks == null) {
            tasks = new ArrayList();
        }

        tasks.add(request);
    } // end sendFeedback method
} // end class
