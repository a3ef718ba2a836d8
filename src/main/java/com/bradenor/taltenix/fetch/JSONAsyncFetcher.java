/*
 * Posts a parameter map to the URL stored under its "requestURL" key on a background thread, then
 * keeps the parsed JSON reply and notifies an optional Handler. The result is stored before the
 * message is sent, so the handler can read it through getResult.
 */
package com.bradenor.taltenix.fetch;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class JSONAsyncFetcher extends AsyncTask {
    private JSONObject result = null;
    private Handler handler = null;

    public JSONAsyncFetcher() {
    }

    public JSONAsyncFetcher(Handler handler) {
        this.handler = handler;
    }

    public JSONObject getResult() {
        return result;
    }

    public JSONObject fetchJson(Map jsonParams) {
        // The whole map, requestURL included, is posted as form fields, and every value must be a
        // String.
        String requestUrl = (String) jsonParams.get("requestURL");
        JSONObject resultObject = null;
        try {
            resultObject = JSONUtil.post(requestUrl, jsonParams);
        } catch(Exception e) {
            Log.e("JSONAsyncFetcher", "Exception while processing JSON Object :: "+e.getMessage(), e);
        }
        return resultObject;
    }

    protected JSONObject fetchInBackground(Map... maps) {
        // Only the first map is used; any others are ignored.
        Map jsonParams = maps[0];
        return fetchJson(jsonParams);
    }

    protected void handleResult(JSONObject result) {
        try {
            this.result = result;
            if (handler != null) {
                // Sent with what 0 even when the request failed and result is null.
                handler.sendEmptyMessage(0);
            } else {
                Log.d("JSONAsyncFetcher", "OnPostExecute Called Response Callback NOT Called :: " + result + " :: " + handler);
            }
        } catch (Exception e) {
            Log.e("JSONAsyncFetcher", "Error while processing json data :: "+e.getMessage(), e);
        }
    }

    @Override
    protected Object doInBackground(Object... maps) {
        return fetchInBackground((Map[]) maps);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((JSONObject) result);
    }
}
