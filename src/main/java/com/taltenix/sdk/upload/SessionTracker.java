/*
 * Records a session summary under a given date key by opening TaltenixDatabase, saving the summary
 * and closing the database.
 */
package com.taltenix.sdk.upload;

import android.content.Context;

import com.taltenix.sdk.model.TaltenixDatabase;

import org.json.JSONObject;

public class SessionTracker {
	
	private JSONObject sessionData = null;
	private String appUniqueId = "";
	private String deviceUniqueId = "";
	private Context context = null;
	
	public SessionTracker() {
	}
	
	public SessionTracker(Context context) {
		this.context = context;
	}
	
	/**
	 * Meant for the Context constructor; the no-argument one leaves context null for the database.
	 */
	public void storeSession(String dateKey) {
		TaltenixDatabase taltenixDatabase = new TaltenixDatabase(context);
		taltenixDatabase.saveSessionSummary(dateKey);
		taltenixDatabase.close();
	}

}
