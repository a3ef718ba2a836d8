/*
 * Collects device, account, telephony, build and time zone details once, in the constructor, and
 * holds them as strings for the getters and for toJson, which writes the same fourteen values
 * under its own key names. loadDeviceInfo passes each nullable source through valueOf, and a
 * telephony failure leaves the two phone fields at their empty defaults, so no getter returns
 * null. The user name is the cached app id from TaltenixFactory, or the email when that id is
 * empty. release drops only the context, and the loaded values stay readable afterwards.
 */
package com.taltenix.sdk.registration;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taltenix.sdk.TaltenixFactory;
import com.bradenor.taltenix.util.DroidDeviceUtil;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * This class reads the information about the device running the application. Every value is a
 * non-null String, since the DEVICE_INFO columns are NOT NULL.
 */
public class DeviceInfo {

	private String deviceUniqueId = "";
	private String deviceId = "";
	private String userMail = "";
	private String userName = "";
	private String phoneNumber = "";
	private String deviceUniqueNumber = "";
	private String deviceModel = "";
	private String deviceBrandName = "";
	private String deviceCpuAbi = "";
	private String deviceManufacturer = "";
	private String deviceDroidVersion = "";
	private String deviceSerial = "";
	private String timeZone = "";
	private String timeZoneCityCountry = "";

	private Context context = null;

	/**
	 * Constructor which is used to initialize the object with the context.
	 * 
	 * @param context
	 *            : Application context
	 */
	public DeviceInfo(Context context) {
		// Every value is read here once; a later change, such as a new default time zone, is not
		// picked up by this object.
		this.context = context;
		loadDeviceInfo();
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Gathers the device related data from the context and the build properties.
	 */
	private void loadDeviceInfo() {
		this.deviceUniqueId = valueOf(DroidDeviceUtil.getDeviceUniqueId(this.context));
		this.deviceId = valueOf(DroidDeviceUtil.getDeviceId(this.context));
		this.userMail = valueOf(DroidDeviceUtil.getUserEmail(this.context));
		// valueOf has already turned a null id into "", so the length check below only has to
		// catch an empty one.
		this.userName = valueOf(TaltenixFactory.getCachedAppId());
		// Fall back to the device user's email.
		if (this.userName.length() <= 0) {
			this.userName = this.userMail;
		}

		// The try covers a null TelephonyManager and a SecurityException from a refused call. A
		// field set before the throw keeps its value, so phoneNumber can be filled while
		// deviceUniqueNumber stays empty.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.phoneNumber = valueOf(telephonyManager.getLine1Number());
			this.deviceUniqueNumber = valueOf(telephonyManager.getDeviceId());
		} catch (Exception ex) {
			Log.e("DeviceInfo", "Exception while reading telephony information :: "
					+ ex.getMessage(), ex);
		}

		this.deviceModel = valueOf(Build.MODEL);
		this.deviceBrandName = valueOf(Build.BRAND);
		this.deviceCpuAbi = valueOf(Build.CPU_ABI);
		this.deviceManufacturer = valueOf(Build.MANUFACTURER);
		this.deviceDroidVersion = valueOf(Build.VERSION.RELEASE);
		this.deviceSerial = valueOf(Build.SERIAL);

		// With daylight false, the short name is the standard-time one all year, for example PST
		// for the id America/Los_Angeles, which getID returns for the city field.
		TimeZone zone = TimeZone.getDefault();
		this.timeZone = zone.getDisplayName(false, TimeZone.SHORT);
		this.timeZoneCityCountry = zone.getID();
	}

	public String getDeviceUniqueId() {
		return this.deviceUniqueId;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getUserMail() {
		return this.userMail;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getDeviceUniqueNumber() {
		return this.deviceUniqueNumber;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public String getDeviceBrandName() {
		return this.deviceBrandName;
	}

	public String getDeviceCpuAbi() {
		return this.deviceCpuAbi;
	}

	public String getDeviceManufacturer() {
		return this.deviceManufacturer;
	}

	public String getDeviceDroidVersion() {
		return this.deviceDroidVersion;
	}

	public String getDeviceSerial() {
		return this.deviceSerial;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	public String getTimeZoneCityCountry() {
		return this.timeZoneCityCountry;
	}

	/**
	 * Creates the Json representation of the object.
	 * @return : Json Representation of the object.
	 */
	public String toJson() {
		// The keys are not the field names: deviceUniqueID and deviceID differ in case, so
		// renaming a field leaves the JSON unchanged, and renaming a key changes what the receiver
		// sees.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceUniqueID", this.deviceUniqueId);
			jsonObject.put("deviceID", this.deviceId);
			jsonObject.put("userMail", this.userMail);
			jsonObject.put("userName", this.userName);
			jsonObject.put("phoneNumber", this.phoneNumber);
			jsonObject.put("deviceUniqueNumber", this.deviceUniqueNumber);
			jsonObject.put("deviceModel", this.deviceModel);
			jsonObject.put("deviceBrandName", this.deviceBrandName);
			jsonObject.put("deviceCpuAbi", this.deviceCpuAbi);
			jsonObject.put("deviceManufacturer", this.deviceManufacturer);
			jsonObject.put("deviceDroidVersion", this.deviceDroidVersion);
			jsonObject.put("deviceSerial", this.deviceSerial);
			jsonObject.put("timeZone", this.timeZone);
			jsonObject.put("timeZoneCityCountry", this.timeZoneCityCountry);
		} catch (Exception ex) {
			// If a put throws, the keys added before it are still serialized below, so the
			// returned string can be partial.
			Log.e("DeviceInfo",
					"Exception while creating jsonobject serialization of the Device Info Object :: "
							+ ex.getMessage(), ex);
		}
		return jsonObject.toString();
	}

	/**
	 * Function to release all the resources associated with this object.
	 */
	public void release() {
		// Getters and toJson keep working after this, since they read only the stored strings and
		// never the context.
		this.context = null;
	}
}
