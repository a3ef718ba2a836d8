/*
 * Sends device or app registration data to the server through a JSONAsyncFetcher and reports the
 * outcome to a RegistrationStatusListener. Callers set the data with setDeviceInfo or setAppInfo,
 * then call the matching send method. The RegistrationHandler built there carries request type 1
 * or 2 back into onRegistrationResponse, which reads the fetcher's result. The inProgress flag,
 * set by each send and cleared by the response, lets waitForCompletion block for a bounded time.
 */
package com.taltenix.sdk.registration;

import android.util.Log;

import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.taltenix.fetch.JSONAsyncFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceAppRegistration implements RegistrationCallback {

	private boolean inProgress = false;
	private JSONAsyncFetcher task = null;
	private String deviceUniqueId = "";
	private String deviceData = "";
	private String appUniqueId = "";
	private String appSignature = "";
	private String appData = "";
	private RegistrationStatusListener listener = null;

	public DeviceAppRegistration(RegistrationStatusListener listener) {
		this.listener = listener;
	}

	public void sendDeviceRegistration() {
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("requestURL", TaltenixUtil.registerDeviceUrl);
		postData.put("deviceUniqueID", deviceUniqueId);
		postData.put("deviceData", deviceData);

		RegistrationHandler registrationHandler = new RegistrationHandler(
				this, 1);
		// The fetcher is built only when none exists, so it keeps the handler, and thus the
		// request type, of the first send on this object.
		if (this.task == null) {
			task = new JSONAsyncFetcher(registrationHandler);
		}
		this.inProgress = true;
		task.execute(new Map[] { postData });
	}

	@Override
	public void onRegistrationResponse(int requestType) {
		JSONObject jsonObject = task.getResult();
		if (jsonObject != null) {
			try {
				if (requestType == 1) {
					// An errorCode of 0 becomes status 1 and any other code becomes 0. A missing
					// key throws and is logged, and the listener is not called.
					if (jsonObject.getInt("errorCode") == 0) {
						listener.onDeviceRegistered(deviceUniqueId, 1);
					} else {
						listener.onDeviceRegistered(deviceUniqueId, 0);
					}
				} else if (requestType == 2) {
					if (jsonObject.getInt("errorCode") == 0) {
						listener.onAppRegistered(1);
					} else {
						listener.onAppRegistered(0);
					}
				}
			} catch (Exception ex) {
				Log.e("DeviceAppRegistration",
						"Exception while processing JSON Object :: "
								+ ex.getMessage(), ex);
			}
		}
		// Cleared even when the result is null or parsing failed, so waitForCompletion stops
		// waiting.
		this.inProgress = false;
	}

	public void setDeviceInfo(String deviceUniqueId, String deviceData) {
		this.deviceUniqueId = deviceUniqueId;
		this.deviceData = deviceData;
	}

	public void setAppInfo(String appUniqueId, String appSignature,
			String appData) {
		this.appUniqueId = appUniqueId;
		this.appSignature = appSignature;
		this.appData = appData;
	}

	public void sendAppRegistration() {
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("requestURL", TaltenixUtil.registerAppUrl);
		postData.put("appUniqueID", appUniqueId);
		postData.put("appData", appData);

		RegistrationHandler registrationHandler = new RegistrationHandler(
				this, 2);
		if (this.task == null) {
			task = new JSONAsyncFetcher(registrationHandler);
		}
		this.inProgress = true;
		task.execute(new Map[] { postData });
	}
	
	public void waitForCompletion() {
		int count = 0;
		while(this.inProgress) {
			count++;
			try {
				Thread.sleep(10);
			} catch(Exception ex) {
				Log.e("DeviceAppRegistration", "Exception at thread sleep :: " + ex.getMessage(), ex);
			}
			// The loop polls every 10 ms. After 101 polls, about one second, it cancels the
			// fetcher and stops; the listener is dropped either way.
			if(count > 100) {
				if(task != null) {
					task.cancel(true);
				}
				break;
			}
		}
		this.listener = null;
	}

}
