/*
 * Sends a form-encoded HTTP POST and parses the whole response body as one JSON object. The work
 * runs in three guarded stages, connect, read and parse, and any failure is logged and yields null
 * instead of an exception. It blocks on the network; both callers in this package reach it from
 * doInBackground.
 */
package com.bradenor.taltenix.fetch;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static JSONObject post(String url, Map params) {

        String resultReceived = null;
        JSONObject jObject = null;
        InputStream is = null;

        // http post
        try {
            HttpClient httpclient = new DefaultHttpClient();
            Log.d("JSONUtil", "URL to Connect :: "+url);
            HttpPost httppost = new HttpPost(url);

            List nameValuePairs = new ArrayList(1);
            // Each key and value is cast to String; any other type throws here and the outer catch
            // returns null.
            for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
                        (String) entry.getValue()));
            }

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = null;
            try {
                // A failed execute is only logged, leaving response and is null.
                response = httpclient.execute(httppost);
            } catch (Exception e) {
                Log.e("JSONUtil", "Exception while Executing HTTP Post :: " + e.getMessage(), e);
            }

            if (response != null) {
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }

        } catch (Exception e) {
            Log.e("JSONUtil", "Error in http connection " + e.toString(), e);
            // jObject is still null at this point.
            return jObject;
        }

        // convert response to string
        try {
            // Decodes the JSON as UTF-8 through an 8-char buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"), 8);
            // readLine drops line endings, so each line gets a "\n" back; a body of {"a":1}
            // becomes "{"a":1}\n", which JSONObject accepts.
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            resultReceived = sb.toString();
            Log.d("JSONUtil", "JSON Result from request :: " + resultReceived);
        } catch (Exception e) {
            // This path also covers a failed request, because a null stream makes the
            // InputStreamReader constructor throw.
            Log.e("JSONUtil", " get data string  :: Error converting result " + e.getMessage(), e);
            Log.d("JSONUtil", "JSON Result not sent succesfully :: " + jObject);
            try {
                is.close();
            } catch (Exception closeException) {
                // No response was opened, or it is already closed.
            }
            return jObject;
        }

        try {
            Log.d("JSONUtil", "Response from Configuration :: "+resultReceived);
            // Requires the body to be a single JSON object; an array or empty body throws
            // JSONException and null is returned.
            jObject = new JSONObject(resultReceived);
        } catch (JSONException e) {
            Log.e("JSONUtil", " Create Object :: Error parsing data " + e.getMessage(), e);
            jObject = null;
        }

        // Logged even when parsing failed and jObject is null.
        Log.d("JSONUtil", "Believe JSON Result sent succesfully :: " + jObject);
        return jObject;
    }
}
