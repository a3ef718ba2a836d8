/*
 * Uploads pending session summaries. It reads them from TaltenixDatabase together with the app and
 * device ids stored there, encrypts the JSON to Base64 with Blowfish, and posts it through a
 * JSONAsyncFetcher. UploadHandler routes the finish to onUploadComplete, which marks as uploaded
 * each session id the server lists.
 */
package com.taltenix.sdk.upload;

import android.content.Context;
import android.util.Log;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.taltenix.util.BlowfishEncryption;
import com.bradenor.taltenix.fetch.JSONAsyncFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionUploader implements UploadCallback {
	
	private String appUniqueId = "";
	private String deviceUniqueId = "";
	private JSONObject sessionJson = null;
	private Context context = null;
	private JSONAsyncFetcher uploadTask = null;
	
	public SessionUploader(Context context) {
		this.context = context;
	}

	public void uploadSessions() {
		int sessionCount = 0;
		if(!TaltenixUtil.isNetworkAvailable(context)) {
			return;
		}
		
		TaltenixDatabase taltenixDatabase = new TaltenixDatabase(context);
		sessionJson = taltenixDatabase.getPendingSummaries();
		try {
			sessionCount = sessionJson.getInt("sessionCount");
			Log.d("SessionUploader", "No of session to upload :: " + sessionCount);
		} catch(Exception jex) {
			Log.e("SessionUploader", "Exception while gettting number of session :: " + jex.getMessage(), jex);
		}
		// If sessionCount cannot be read, the count stays at 0 and nothing is sent, just as when
		// no sessions are pending.
		if(sessionCount == 0) {
			taltenixDatabase.close();
			return;
		}
		// Read only after a nonzero count. TaltenixDeviceProcessor.onAppRegistered writes these
		// keys, and the database is closed before the network call.
		appUniqueId = taltenixDatabase.getKeyValue("appUniqueID");
		deviceUniqueId = taltenixDatabase.getKeyValue("deviceUniqueID");
		taltenixDatabase.close();
		
		String sessionData = sessionJson.toString();
		// Plain ids and JSON are logged only when TaltenixUtil.isDisabled() returns true; the
		// encrypted form is what gets posted.
		if(TaltenixUtil.isDisabled()) {
			Log.d("SessionUploader", "App Unique ID :: " + this.appUniqueId);
			Log.d("SessionUploader", "Device Unique ID :: " + this.deviceUniqueId);
			Log.d("SessionUploader", "JSON Object generated :: " + sessionData);
		}
		
		try {
			BlowfishEncryption blowfishEncryption = new BlowfishEncryption();
			sessionData = blowfishEncryption.encryptToBase64(sessionData, "YOUR_ENCRYPTION_KEY");
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("requestURL", TaltenixUtil.uploadSessionUrl);
			postData.put("appUniqueID", this.appUniqueId);
			postData.put("deviceUniqueID", this.deviceUniqueId);
			postData.put("sessionData", sessionData);
			
			UploadHandler uploadHandler = new UploadHandler(this);
			// The fetcher is created once per uploader and reused by later calls.
			if(this.uploadTask == null) {
				this.uploadTask = new JSONAsyncFetcher(uploadHandler);
			}
			this.uploadTask.execute(new Map[]{postData});
		} catch(Exception ex) {
			Log.e("SessionUploader", "Exception while uploading session data :: " + ex.getMessage(), ex);
		}
	}
	
	@Override
	public void onUploadComplete() {
		JSONObject jsonObject = this.uploadTask.getResult();
		if(jsonObject != null) {
			try {
				int errorCode = jsonObject.getInt("errorCode");
				// errorMessage must be present too. If it or errorCode is missing, a JSONException
				// is logged and no status changes.
				String errorMessage = jsonObject.getString("errorMessage");
				if(errorCode == 0) {
					TaltenixDatabase taltenixDatabase = new TaltenixDatabase(context);
					// One timestamp is taken before the loop, so every session id in this reply
					// gets the same upload time and status 1.
					long millis = TaltenixUtil.currentTimeMillis();
					JSONArray sessionIds = jsonObject.getJSONArray("updatedSessionIDs");
					for(int i=0; i<sessionIds.length(); i++) {
						String sessionId = sessionIds.getString(i);
						taltenixDatabase.updateUploadStatus(sessionId, 1, millis);
					}
					taltenixDatabase.close();
				}
			} catch(JSONException jex) {
				Log.e("SessionUploader", "Exception while parsing JSON Object :: " + jex.getMessage(), jex);
			}
		}
	}

}
