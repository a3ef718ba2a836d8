package com.bradenor.taltenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.taltenix.sdk.upload.SessionTracker;
import com.taltenix.sdk.upload.SessionUploader;
import com.bradenor.taltenix.util.TaltenixUtil;

import java.util.Calendar;

public class UploadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("UploadService", "Upload Service called..!!");
		generateSessionSummaries();
		// After a kill, the system restarts the service, possibly with a null intent, which is
		// unused here.
		return START_STICKY;
	}

	/**
	 * Stores one summary per calendar day, from the last generated time (or the first session) up
	 * to but excluding today, then uploads.
	 */
	private void generateSessionSummaries() {
        long startTime = 0;
        if(TaltenixUtil.isDisabled()){
            Log.e("UploadService", "Session Upload Service :: Ready to generate summary");
        }

        Calendar calendar = Calendar.getInstance();

        TaltenixDatabase taltenixDatabase = new TaltenixDatabase(this);
        long lastGeneratedTime = taltenixDatabase.getLastGeneratedTime();

        // 0 means no summary has been generated yet.
        if (lastGeneratedTime == 0) {
            startTime = taltenixDatabase.getFirstSessionStartTime();
            calendar.setTimeInMillis(startTime);

        } else {
            startTime = lastGeneratedTime;
            calendar.setTimeInMillis(lastGeneratedTime);
        }

        taltenixDatabase.close();

        String dayKey = TaltenixUtil.formatDateKey(calendar);
        // Integer comparison of date keys only orders days correctly if formatDateKey emits digits
        // with the most significant first.
        int startDateKey = Integer.parseInt(dayKey);

        // Get the date for right now.
        Calendar now = Calendar.getInstance();
        int nowDateKey = Integer.parseInt(TaltenixUtil.formatDateKey(now));

        SessionTracker sessionTracker = new SessionTracker(this);

        // The start day's key is strictly before today, so at least one day is stored. Today
        // itself is never stored.
        if(startDateKey < nowDateKey) {
            // Generate a summary for each day until the current date is reached.
            for(;;) {
                // Update the session info for the day.
                sessionTracker.storeSession(dayKey);

                // Advances by one calendar day. The loop ends as soon as the new key reaches
                // today's key.
                calendar.add(Calendar.DATE, 1);

                dayKey = TaltenixUtil.formatDateKey(calendar);

                int dateKey = Integer.parseInt(dayKey);
                if (dateKey >= nowDateKey) {
                    break;
                }
            }

        } else {
            Log.w("UploadService", "Session summary is up-to-date");
        }

        // at this point we are up to date. Upload the sessions now.
        new SessionUploader(this).uploadSessions();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
