package com.taltenix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.taltenix.sdk.registration.TaltenixDeviceProcessor;
import com.bradenor.taltenix.fetch.AppConfigLoader;
import com.bradenor.taltenix.popup.TaltenixPopupController;
import com.bradenor.taltenix.service.UploadService;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * Entry point of the SDK for one activity. Creating it starts the session and the activity's
 * screen, registers device and app, runs the weekly configuration fetch and starts the upload
 * service. The activity forwards its pause, resume and stop.
 */
public class TaltenixInstance {

	private Activity activity = null;
	private String screenName = "";
	private TaltenixPopupController popupController = null;

	public TaltenixInstance(Activity activity) {
		this.activity = activity;
		this.screenName = screenName(activity);

		TaltenixDatabase db = new TaltenixDatabase(activity);
		db.updateSessionState("start");
		db.saveScreenId(screenName);
		db.recordScreenEvent(screenName, "start", TaltenixUtil.currentTimeMillis());
		db.close();

		TaltenixDeviceProcessor deviceProcessor = new TaltenixDeviceProcessor(activity);
		deviceProcessor.registerDevice();
		deviceProcessor.registerApp();

		new AppConfigLoader(activity);
		activity.startService(new Intent(activity, UploadService.class));
	}

	/**
	 * The screen of an activity is named by its class.
	 */
	private static String screenName(Activity activity) {
		return activity.getClass().getSimpleName();
	}

	private void updateState(String state) {
		TaltenixDatabase db = new TaltenixDatabase(activity);
		db.updateSessionState(state);
		db.recordScreenEvent(screenName, state, TaltenixUtil.currentTimeMillis());
		db.close();
	}

	public void onPause() {
		updateState("pause");
	}

	public void onResume() {
		updateState("resume");
	}

	public void onStop() {
		updateState("stop");
	}

	/**
	 * Counts a significant event and shows the love popup when the stored configuration and counts
	 * call for the rate prompt.
	 */
	public void recordEvent(String eventName) {
		TaltenixDatabase db = new TaltenixDatabase(activity);
		db.recordSignificantEvent(eventName);
		db.close();

		if (TaltenixUtil.shouldShowRatePrompt(activity, eventName)) {
			if (popupController == null) {
				popupController = new TaltenixPopupController();
				popupController.attach(activity);
			}
			popupController.showLovePopup();
		}
	}

	/**
	 * Counts one XP of the given kind ("positiveXp", "negativeXp", anything else neutral) for the
	 * activity's screen in the current session.
	 */
	public static void logEvent(Activity activity, String eventName, String xpKind) {
		Log.d("TaltenixInstance", "Event :: " + eventName + " :: XP :: " + xpKind);
		TaltenixDatabase db = new TaltenixDatabase(activity);
		db.recordXp(screenName(activity), xpKind);
		db.close();
	}
}
