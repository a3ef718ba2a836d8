package com.taltenix.sdk.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taltenix.sdk.TaltenixFactory;
import com.bradenor.taltenix.util.DroidDeviceUtil;
import com.bradenor.taltenix.util.Sha512Hasher;

import java.io.File;

import org.json.JSONObject;

/**
 * This class reads the information about the application running on device.
 */
public class AppInfo {

	private String deviceUniqueId = "";
	private String appName = "";
	private String packageName = "";
	private String appUniqueId = "";
	private String installTime = "";
	private String latestUpdateTime = "";
	private String lastSessionTime = "";
	private String lastCrashTime = "";
	private String publisherName = "";
	private String versionCode = "";
	private String versionName = "";
	private String appSize = "";
	private String appUserName = "";
	private String noOfSessions = "";

	private String userAppSignature = "";
        private String taltenixVersionName = "1.2.4";
        private String taltenixVersionCode = "2015020601";
        
	private String referrer = "";
	private String campaign = "";
	
	private Context context = null;

	/**
	 * Constructor which is used to initialize the object with the context.
	 * 
	 * @param context
	 *            : Application context
	 * 
	 *            Sample Call
	 * 
	 *            AppInfo appInfo = new AppInfo(context);
	 */
	public AppInfo(Context context) {
		this.context = context;
		loadAppInfo();
		generateAppUniqueId();
	}

	/**
	 * Gathers all the application related data from the context and stores in
	 * class member variables.
	 */
	private void loadAppInfo() {
		/*
		 * PackageInfo receives all the information about the assets to the
		 * Android package. To get installation and update time, installation
		 * time API level has to be checked. For API level below 9, we will
		 * read the file timestamp of the apk file to determine the times. For
		 * API level above 9 we will read directly from the package.
		 */
		PackageInfo packageInfo = null;
		PackageManager packageManager = this.context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(
					this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException nfex) {
			Log.e("AppInfo", "Exception while fetching package information :: "
					+ nfex.getMessage(), nfex);//Log exceptions
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			String applicationPath = packageInfo.applicationInfo.sourceDir;
			File applicationFile = new File(applicationPath);
			if (applicationFile.exists()) {
				this.installTime = String.valueOf(applicationFile
						.lastModified());
				this.latestUpdateTime = this.installTime;
			}
		} else {
			this.installTime = String.valueOf(packageInfo.firstInstallTime);
			this.latestUpdateTime = String
					.valueOf(packageInfo.lastUpdateTime);
		}

		this.versionCode = String.valueOf(packageInfo.versionCode);
		this.versionName = packageInfo.versionName;
		this.appName = packageInfo.applicationInfo.loadLabel(packageManager)
				.toString();

		String applicationPath = packageInfo.applicationInfo.sourceDir;
		File applicationFile = new File(applicationPath);
		if (applicationFile.exists()) {
			this.appSize = String.valueOf(applicationFile.length());
		}

		this.packageName = this.context.getPackageName();
		this.deviceUniqueId = DroidDeviceUtil.getDeviceUniqueId(this.context);
                

                this.appUserName = TaltenixFactory.getCachedAppId();
		this.userAppSignature = TaltenixFactory.getUserAppSignature();
		// Fall back to the device user's email.
		if (this.appUserName == null || this.appUserName.length() <= 0) {
			this.appUserName = DroidDeviceUtil.getUserEmail(this.context);
		}
		
		try{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
			this.referrer = preferences.getString("referrer", "");
			this.campaign = preferences.getString("utmSource", "");
		}catch(Exception ex){
			Log.e("AppInfo", "Exception while getting referrer values from preferences :: " + ex.getMessage(), ex);
		}
		
	}

	/**
	 * Generates the App Unique ID from the package name and the application
	 * name.
	 */
	private void generateAppUniqueId() {
		this.appUniqueId = "";
		String appData = this.packageName + ":" + this.appName;
		Sha512Hasher sha512Hasher = new Sha512Hasher();
		try {
			this.appUniqueId = sha512Hasher.hashSha512(appData);
		} catch (Exception ex) {
			Log.e("AppInfo", "Exception while generating app unique id :: "
					+ ex.getMessage(), ex);
		}
		if (this.appUniqueId == null) {
			this.appUniqueId = "";
		}
	}

	/**
	 * Get the number of sessions for this app.
	 */
	public String getNoOfSessions() {
		return this.noOfSessions;
	}

	public void setUserAppSignature(String signature){
		this.userAppSignature = signature;
	}
	
	/**
	 * Set the sessions count for the app.
	 * @param count : Session Count
	 */
	public void setNoOfSessions(int count){
		this.noOfSessions = String.valueOf(count);
	}
	
	/**
	 * This returns the unique id of the device running an instance of the application.
	 * @return : Device Unique Id.
	 */
	public String getDeviceUniqueId(){
		return this.deviceUniqueId;
	}
	
	/**
	 * Returns the application name of the running application on the device.
	 * @return : Application name
	 */
	public String getAppName(){
		return this.appName;
	}
	
	/**
	 * Returns the package name of the running application on the device.
	 * @return : Android package name
	 */
	public String getPackageName(){
		return this.packageName;
	}
	
	/**
	 * Returns the unique id of the application on the device.
	 * 
	 * @return : App Unique Id.
	 */
	public String getAppUniqueId(){
		return this.appUniqueId;
	}
	
	/**
	 * Returns the user app signature.
	 * 
	 * @return : App Signature
	 */
	public String getUserAppSignature(){
		return this.userAppSignature;
	}
	
	/**
	 * Returns the time when the application was installed on the device, in
	 * milliseconds since the UNIX Epoch time.
	 * @return : Install Time
	 */
	public String getInstallTime(){
		return this.installTime;
	}

	/**
	 * Returns the time when the application was latest updated on the device,
	 * in milliseconds since the UNIX Epoch time.
	 * @return : Latest Update Time
	 */
	public String getLatestUpdateTime(){
		return this.latestUpdateTime;
	}
	
	/**
	 * Returns the application publisher name.
	 * @return : Publisher name
	 */
	public String getPublisherName(){
		return this.publisherName;
	}

	/**
	 * Returns the version code number for the application.
	 * @return : Version Code
	 */
	public String getVersionCode(){
		return this.versionCode;
	}
	
	/**
	 * Returns the size of the application as reported in bytes.
	 * @return : Size of the app in Bytes.
	 */
	public String getAppSize(){
		return this.appSize;
	}

	/**
	 * Creates the Json representation of the object.
	 * @return : Json Representation of the object.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceUniqueID", this.deviceUniqueId);
			jsonObject.put("appName", this.appName);
			jsonObject.put("appUserName", this.appUserName);
			jsonObject.put("appPackageName", this.packageName);
			jsonObject.put("appUniqueID", this.appUniqueId);
			jsonObject.put("appInstallTime", this.installTime);
			jsonObject.put("appLatestUpdateTime", this.latestUpdateTime);
			jsonObject.put("appNoOfSessions", this.noOfSessions);
			jsonObject.put("appLastSessionStartTime", this.lastSessionTime);
			jsonObject.put("appLastCrashTime", this.lastCrashTime);
			jsonObject.put("appPublisherName", this.publisherName);
			jsonObject.put("appVersionCode", this.versionCode);
			jsonObject.put("appVersionName", this.versionName);
			jsonObject.put("appSize", this.appSize);
			jsonObject.put("userAppSignature", this.userAppSignature);
                        jsonObject.put("taltenixVersionCode", this.taltenixVersionCode);
                        jsonObject.put("taltenixVersionName", this.taltenixVersionName);
			jsonObject.put("referrer", this.referrer);
			jsonObject.put("campaign", this.campaign);
		} catch (Exception ex) {
			Log.e("AppInfo",
					"Exception while creating jsonobject serialization of the App Info Object :: "
							+ ex.getMessage(), ex);
		}
		return jsonObject.toString();
	}
	
	/**
	 * Function to release all the resources associated with this object.
	 */
	public void release() {
		this.context = null;
	}
}
