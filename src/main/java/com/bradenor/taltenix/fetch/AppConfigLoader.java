/*
 * Starts a background configuration download when the last request is over a week old, and lets a
 * caller block briefly until it ends. The constructor saves the request time and launches a
 * ConfigSaveTask, whose clearing of the shared fetching flag stops the polling in waitForFetch.
 */
package com.bradenor.taltenix.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradenor.taltenix.util.TaltenixUtil;

public class AppConfigLoader {
    private String apiKey = "";

    private AsyncTask fetchTask = null;

    /**
     * Volatile so the worker thread's reset to false is seen by the thread polling in
     * waitForFetch.
     */
    volatile boolean fetching = false;

    Context context;

    public AppConfigLoader(Context context) {
        this.context = context;

        apiKey = TaltenixUtil.getPackageName(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        long now = System.currentTimeMillis();
        long last =
                preferences.getLong(TaltenixUtil.lastAppConfigRequestedTimeKey, 0L);

        // Request the configuration again once a week has passed
        if ((now) > (last + 604800000L)) {
            fetching = true;
            fetchTask = new ConfigSaveTask(this).execute(new String[0]);
            // Saved when the request starts, so a failed download waits another week; with no
            // stored value last is 0, so the first run always fetches.
            editor.putLong(TaltenixUtil.lastAppConfigRequestedTimeKey, now);
            editor.commit();
        }
    }

    /**
     * Polls every 10 ms until the fetch has finished, and gives up after 101 sleeps (about 1 s),
     * cancelling the task with interruption.
     */
    public void waitForFetch() {
        int count = 0;
        // Returns at once when no fetch was started.
        while (fetching) {
            count++;
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
                Log.e("GetAppConfiguration", "Exception at thread sleep :: "+e.getMessage(), e);
            }
            if (count > 100) {
                if (fetchTask != null) {
                    fetchTask.cancel(true);
                }
                break;
            }
        }
    }
}
