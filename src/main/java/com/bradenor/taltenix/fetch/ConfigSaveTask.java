/*
 * Downloads the app configuration in the background for an AppConfigLoader and stores it in the
 * local database. It posts the app signature to the configuration URL, reads eighteen string
 * fields from the "config" object of the reply, gathers them in a map under the same key names and
 * passes that map to both saveAppConfig and saveAppConfiguration. Exceptions are logged, not
 * thrown, and the loader's fetching flag is cleared after both catch paths, so a waiting caller is
 * released.
 */
package com.bradenor.taltenix.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.taltenix.sdk.TaltenixFactory;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigSaveTask extends AsyncTask {
    /**
     * Shared with the loader: supplies the Context for the database and owns the fetching flag
     * this task resets.
     */
    final AppConfigLoader loader;

    ConfigSaveTask(AppConfigLoader loader) {
        this.loader = loader;
    }

    /**
     * The args are ignored; the only request parameter is the app signature, and the return value
     * is always null.
     */
    protected Void fetchAndStore(String... args) {
        String getConfigUrl = TaltenixUtil.getConfigUrl;
        Map postParams = new HashMap();
        // JSONUtil.post casts each key and value to String, so the signature must be a String for
        // the request to be sent.
        postParams.put("userAppSignature", TaltenixFactory.userAppSignature);

        // Fetch app config from url
        JSONObject configObj = JSONUtil.post(getConfigUrl, postParams);
        // Stays null when post returned null or the reply lacks a "config" object; either way the
        // error is only logged here.
        JSONObject configJsonObject = null;
        try {
            configJsonObject = configObj.getJSONObject("config");
        } catch (JSONException e) {
            Log.e("GetAppConfiguration", "JSONException while getting json object :: "+e.getMessage(), e);
        } catch (Exception e) {
            Log.e("GetAppConfiguration", "Exception while parsing json object :: "+e.getMessage(), e);
        }

        String taltenixPlanName;
        String taltenixVersionCode;
        String taltenixVersionName;
        String appName;
        String appPackageName;
        String appPublisherName;
        String appVersionCode;
        String appVersionName;
        String noOfDays;
        String noOfSessions;
        String noOfSignificantEvents;
        String sessionRelation;
        String significantEventsRelation;
        String ratingFlowEnabled;
        String supportChatterEnabled;
        String showTaltenixAds;
        String showTaltenixCredits;
        String userPlanStatus;

        Map configMapper = new HashMap();

        // Only a non-null reply goes on to parsing; a null one skips straight to clearing the
        // flag.
        if (configObj != null) {
            // Inside this try, getString throws JSONException for any absent key, so one missing
            // field abandons the whole map and nothing is saved; numbers and booleans in the reply
            // come back as their string forms.
            try {

                // Get values from JSONObject
                taltenixPlanName = configJsonObject.getString("taltenixPlanName");
                taltenixVersionCode = configJsonObject.getString("taltenixVersionCode");
                taltenixVersionName = configJsonObject.getString("taltenixVersionName");
                appName = configJsonObject.getString("appName");
                appPackageName = configJsonObject.getString("appPackageName");
                appPublisherName = configJsonObject.getString("appPublisherName");
                appVersionCode = configJsonObject.getString("appVersionCode");
                appVersionName = configJsonObject.getString("appVersionName");
                noOfDays = configJsonObject.getString("noOfDays");
                noOfSessions = configJsonObject.getString("noOfSessions");
                noOfSignificantEvents = configJsonObject.getString("noOfSignificantEvents");
                sessionRelation = configJsonObject.getString("sessionRelation");
                significantEventsRelation = configJsonObject.getString("significantEventsRelation");
                ratingFlowEnabled = configJsonObject.getString("ratingFlowEnabled");
                supportChatterEnabled = configJsonObject.getString("supportChatterEnabled");
                showTaltenixAds = configJsonObject.getString("showTaltenixAds");
                showTaltenixCredits = configJsonObject.getString("showTaltenixCredits");
                userPlanStatus = configJsonObject.getString("userPlanStatus");

                // The field values are written to the debug log only when
                // TaltenixUtil.isDisabled() returns true.
                if(TaltenixUtil.isDisabled()) {
                    Log.d("GetAppConfiguration","Taltenix Plan Name :: "+taltenixPlanName);
                    Log.d("GetAppConfiguration","Taltenix Version Code :: "+taltenixVersionCode);
                    Log.d("GetAppConfiguration","Taltenix Version Name :: "+taltenixVersionName);
                    Log.d("GetAppConfiguration","App Name :: "+appName);
                    Log.d("GetAppConfiguration","App Package Name :: "+appPackageName);
                    Log.d("GetAppConfiguration","App Publisher Name :: "+appPublisherName);
                    Log.d("GetAppConfiguration","App Version Code :: "+appVersionCode);
                    Log.d("GetAppConfiguration","App Version Name :: "+appVersionName);
                    Log.d("GetAppConfiguration","No of Days :: "+noOfDays);
                    Log.d("GetAppConfiguration","No of Sessions :: "+noOfSessions);
                    Log.d("GetAppConfiguration","No of Significant Events :: "+noOfSignificantEvents);
                    Log.d("GetAppConfiguration","Session Relation :: "+sessionRelation);
                    Log.d("GetAppConfiguration","Significant Event Relation :: "+significantEventsRelation);
                    Log.d("GetAppConfiguration","Rating Flow Enabled :: "+ratingFlowEnabled);
                    Log.d("GetAppConfiguration","Support Chatter Enabled :: "+supportChatterEnabled);
                    Log.d("GetAppConfiguration","Show Taltenix Ads :: "+showTaltenixAds);
                    Log.d("GetAppConfiguration","Show Taltenix Credits :: "+showTaltenixCredits);
                    Log.d("GetAppConfiguration","User Plan Status :: "+userPlanStatus);
                }

                // Map keys match the JSON names exactly, so the database receives the same names
                // the server sends.
                configMapper.put("taltenixPlanName", taltenixPlanName);
                configMapper.put("taltenixVersionCode", taltenixVersionCode);
                configMapper.put("taltenixVersionName", taltenixVersionName);
                configMapper.put("appName", appName);
                configMapper.put("appPackageName", appPackageName);
                configMapper.put("appPublisherName", appPublisherName);
                configMapper.put("appVersionCode", appVersionCode);
                configMapper.put("appVersionName", appVersionName);
                configMapper.put("noOfDays", noOfDays);
                configMapper.put("noOfSessions", noOfSessions);
                configMapper.put("noOfSignificantEvents", noOfSignificantEvents);
                configMapper.put("sessionRelation", sessionRelation);
                configMapper.put("significantEventsRelation", significantEventsRelation);
                configMapper.put("ratingFlowEnabled", ratingFlowEnabled);
                configMapper.put("supportChatterEnabled", supportChatterEnabled);
                configMapper.put("showTaltenixAds", showTaltenixAds);
                configMapper.put("showTaltenixCredits", showTaltenixCredits);
                configMapper.put("userPlanStatus", userPlanStatus);

                // Opened only after every field has been read, so a parse failure never touches
                // the database.
                TaltenixDatabase db = new TaltenixDatabase(loader.context);
                try {
                    // Both saves get the same map; if the first throws, the second is skipped, the
                    // exception reaches the outer catch, and the finally still closes the
                    // database.
                    db.saveAppConfig(configMapper);
                    db.saveAppConfiguration(configMapper);
                } finally {
                    db.close();
                }

            } catch (JSONException e) {
                Log.e("GetAppConfiguration", "Exception while fetching version code from JSONObject :: "+e.getMessage(), e);

            } catch (Exception e) {
                Log.e("GetAppConfiguration", "Exception while fetching version code from JSONObject :: "+e.getMessage(), e);
            }
        }
        // Reached after both catch paths, releasing any caller polling in waitForFetch whether or
        // not the save succeeded; this runs on a worker thread, so the loader's volatile field
        // carries the write.
        loader.fetching = false;
        return null;
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The cast relies on the task being started with a String[], as AppConfigLoader does.
        return fetchAndStore((String[])args);
    }
}
