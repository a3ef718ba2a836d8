/*
 * Drives device and app registration. It collects DeviceInfo or AppInfo and stores it through
 * TaltenixDatabase. When that save returns false, it encrypts the JSON to Base64 with Blowfish and
 * posts it via a DeviceAppRegistration. It acts as the listener for those registrations, so their
 * replies come back to onDeviceRegistered and onAppRegistered, which write the status into the
 * database. Started registrations stay in a list until release waits on each.
 */
package com.taltenix.sdk.registration;

import android.content.Context;
import android.util.Log;

import com.taltenix.sdk.TaltenixFactory;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.taltenix.util.BlowfishEncryption;
import com.bradenor.taltenix.util.DroidDeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaltenixDeviceProcessor implements RegistrationStatusListener {
	
	private Context context = null;
	/**
	 * Holds every DeviceAppRegistration started here; release walks this list. The constructor
	 * sets it, so it is non-null until release.
	 */
	private List registrationTasks = null;
	private String encryptionKey = "YOUR_ENCRYPTION_KEY";
	
	private String deviceUniqueId = "";
	private String appUniqueId = "";
	private String appSignature = "";

	public TaltenixDeviceProcessor(Context context) {
		this.context = context;
		if(this.registrationTasks == null) {
			this.registrationTasks = new ArrayList();
		}
	}
	
	public void registerDevice() {
                Log.e("TaltenixDeviceProcessor", "Im here to call Register Device");
		// Without a network, nothing is gathered, saved or sent.
		if(!TaltenixUtil.isNetworkAvailable(this.context)) {
                        
			return;
		}
		DeviceInfo deviceInfo = new DeviceInfo(this.context);
		String deviceUniqueId = deviceInfo.getDeviceUniqueId();
		String deviceInfoJson = deviceInfo.toJson();
		TaltenixDatabase taltenixDatabase = new TaltenixDatabase(this.context);
		// A true result ends the call after releasing resources, and no request goes out.
		if(taltenixDatabase.saveDeviceInfo(deviceInfo)) {
			deviceInfo.release();
			taltenixDatabase.close();
			return;
		}
		String postData = "";
		try {
			BlowfishEncryption blowfishEncryption = new BlowfishEncryption();
			postData = blowfishEncryption.encryptToBase64(deviceInfoJson, this.encryptionKey);
			DeviceAppRegistration deviceAppRegistration = new DeviceAppRegistration(this);
			deviceAppRegistration.setDeviceInfo(deviceUniqueId, postData);
			deviceAppRegistration.sendDeviceRegistration();
			registrationTasks.add(deviceAppRegistration);
		} catch(Exception ex) {
			Log.e("TaltenixDeviceProcessor", "Exception while calling registering Device information to Taltenix :: " + ex.getMessage(), ex);
		}
			taltenixDatabase.close();
			deviceInfo.release();
	}
	
	public void registerApp() {
                Log.e("TaltenixDeviceProcessor", "Im here to call Register Application");
		AppInfo appInfo = new AppInfo(this.context);
		TaltenixDatabase taltenixDatabase = new TaltenixDatabase(this.context);
		// The stored count plus one is reported, so four stored sessions send 5.
		appInfo.setNoOfSessions(taltenixDatabase.getNoOfSessionsForApp() + 1);
		appInfo.setUserAppSignature(TaltenixFactory.userAppSignature);
                Log.d("TaltenixDeviceProcessor", "App Signature :: " + TaltenixFactory.userAppSignature);
		String appUniqueId = appInfo.getAppUniqueId();
		String userAppSignature = appInfo.getUserAppSignature();
		String appInfoJson = appInfo.toJson();
		// Kept in fields because onAppRegistered, called later, writes them together with the
		// registration result.
		this.appUniqueId = appUniqueId;
		this.appSignature = userAppSignature;
		if(taltenixDatabase.saveAppInfo(appInfo)) {
			appInfo.release();
			taltenixDatabase.close();
			return;
		}
		String postData = "";
		try {
			BlowfishEncryption blowfishEncryption = new BlowfishEncryption();
			postData = blowfishEncryption.encryptToBase64(appInfoJson, this.encryptionKey);
			DeviceAppRegistration deviceAppRegistration = new DeviceAppRegistration(this);
			deviceAppRegistration.setAppInfo(appUniqueId, userAppSignature, postData);
			deviceAppRegistration.sendAppRegistration();
			registrationTasks.add(deviceAppRegistration);
		} catch(Exception ex) {
			Log.e("TaltenixDeviceProcessor", "Exception while calling registering Device App information to Taltenix :: " + ex.getMessage(), ex);
		}
		taltenixDatabase.close();
		appInfo.release();
	}

	@Override
	public void onAppRegistered(int registered) {
                Log.e("TaltenixDeviceProcessor", "Updating App Registered Status 111 :: " + registered);
                deviceUniqueId=DroidDeviceUtil.getDeviceUniqueId(context);
		TaltenixDatabase taltenixDatabase = new TaltenixDatabase(this.context);
		taltenixDatabase.updateAppRegistered(deviceUniqueId ,this.appUniqueId, this.appSignature, registered);
                // These two keys are the ones SessionUploader reads back with getKeyValue before
                // uploading sessions.
                taltenixDatabase.saveKeyValue("deviceUniqueID", deviceUniqueId);
                taltenixDatabase.saveKeyValue("appUniqueID", this.appUniqueId);
                // Any positive status turns debug mode on; 0 leaves it unchanged.
                if(registered>0){
                        TaltenixFactory.setDebugMode(true);
                }
		taltenixDatabase.close();
	}
	
	/**
	 * Blocks on each pending registration in turn, each for up to about a second, then drops the
	 * list.
	 */
	public void release() {
		if(this.registrationTasks != null) {
			DeviceAppRegistration deviceAppRegistration = null;
			Iterator iterator = this.registrationTasks.iterator();
			while(iterator.hasNext()) {
				deviceAppRegistration = (DeviceAppRegistration)iterator.next();
				deviceAppRegistration.waitForCompletion();
			}
			this.registrationTasks.clear();
			this.registrationTasks = null;
		}
	}

    @Override
    public void onDeviceRegistered(String deviceUniqueId, int registered) {
        TaltenixDatabase taltenixDatabase = new TaltenixDatabase(this.context);
        taltenixDatabase.updateDeviceRegistered(deviceUniqueId ,registered);
        taltenixDatabase.close();
    }
}
