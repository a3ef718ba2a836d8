/*
 * Reads device and app identifiers and the first account name shaped like an email address.
 * Identifiers are memoised in a process-wide static map under fixed keys. Each identifier getter
 * asks getCachedValue first and computes the value only on a miss. It stores the result with
 * putCachedValue only when that result is non-null, and also non-empty for the hashed ids, so a
 * failed lookup is tried again next time. The two unique ids are lowercase hex SHA-512 digests,
 * made by Sha512Hasher from colon-joined source strings.
 */
package com.bradenor.taltenix.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DroidDeviceUtil {
	
	/**
	 * Returns ANDROID_ID unchanged; a null result is not cached, so the next call queries Settings
	 * again.
	 */
	public static String getDeviceId(Context aContext) {
		String deviceId = getCachedValue("DeviceID");
		if(deviceId == null) {
			deviceId = Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(deviceId != null) {
				putCachedValue("DeviceID", deviceId);
			}
		}
	   
	    return deviceId;
	} 
	
	/**
	 * Raw, unsynchronised shared map created lazily by either accessor; values are stored and read
	 * back as String.
	 */
	public static Map deviceInfoCache = null;
	
	public static String getCachedValue(String aKey) {
		String cachedValue = null;
		
		// On first use the map is created and the lookup skipped because it is empty; later calls
		// return null for any key not yet stored.
		if(deviceInfoCache == null) {
			deviceInfoCache = new HashMap();
		} else {
			cachedValue = (String) deviceInfoCache.get(aKey);
		}
		
		return cachedValue;
	}
	
	public static void putCachedValue(String aKey, String aValue) {
		if(deviceInfoCache == null) {
			deviceInfoCache = new HashMap();
		}
		
		deviceInfoCache.put(aKey, aValue);
	}

	public static String getDeviceUniqueId(Context context) {
		String uniqueId = getCachedValue("DeviceUniqueID");
		
		if(uniqueId == null) {
			try {
			    final String AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			    final String DeviceId = ((TelephonyManager) context.getSystemService(
			    		Context.TELEPHONY_SERVICE)).getDeviceId();
			    // A null telephony id becomes empty, but a null ANDROID_ID or serial is still
			    // concatenated as the text "null".
			    String deviceIdStr = DeviceId == null ? "" : DeviceId;
			    final String SerialNo = Build.SERIAL;
			    // For example ANDROID_ID a1, an empty telephony id and serial S9 give "a1:.S9",
			    // which is then hashed.
			    final String uniqueApp = AndroidId + ":" + deviceIdStr + "." + SerialNo;
			    Sha512Hasher hasher = new Sha512Hasher();
			    try {
					uniqueId = hasher.hashSha512(uniqueApp);
				} catch (Exception e) {
					Log.e("DroidDeviceUtil", "Exception while generating app unique id :: "
							+ e.getMessage(), e);
				}
			    
			    if(uniqueId != null && uniqueId.length() > 0) {
			    	putCachedValue("DeviceUniqueID", uniqueId);
			    }
	        } catch(Exception e) {
	        	// Any failure while reading the sources, for example a SecurityException from the
	        	// telephony service, is logged, and null is returned with nothing cached.
	        	Log.e("DroidDeviceUtil", "Exception while getting device unique id :: "
						+ e.getMessage(), e);
	        }
		}
		
        return uniqueId;
    }
	
	public static String getAppUniqueId(Context context) {
		String uniqueId = getCachedValue("AppUniqueID");
		
		if(uniqueId == null) {
			final PackageManager pm = context.getPackageManager();
	        PackageInfo packageInfo = null;        
	        try {
	            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            Log.e("DroidDeviceUtil", "Exception while fetching package information :: " + e.getMessage(), e);
	        }
	            
	        final String packageName = context.getPackageName();
	        final String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
	        // Joins packageName:label, the reverse order of TaltenixUtil.generateUniqueId, so the
	        // two give different digests for the same app.
	        final String uniqueApp = packageName + ":" + appName;
	        Sha512Hasher hasher = new Sha512Hasher();
	        
	        try {
				uniqueId = hasher.hashSha512(uniqueApp);
			} catch (Exception e) {
				Log.e("DroidDeviceUtil", "Exception while generating app unique id :: "
						+ e.getMessage(), e);
			}
	        
	        if(uniqueId != null && uniqueId.length() > 0) {
		    	putCachedValue("AppUniqueID", uniqueId);
		    }
		}
		
        return uniqueId;
    }
	
	public static String getUserEmail(Context context) {
		String deviceEmail = "";
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				String possibleEmail = account.name;
				// Accounts are scanned in AccountManager order and the loop stops at the first
				// name matching Patterns.EMAIL_ADDRESS. The result is not cached, and it is empty
				// rather than null when nothing matches or the query throws.
				if (emailPattern.matcher(possibleEmail).matches() && deviceEmail.length() <= 0) {
					if(possibleEmail.length() > 0) {
						deviceEmail = possibleEmail;
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e("DroidDeviceUtil", "Exception while getting device email address :: "
					+ e.getMessage(), e);
		}

		return deviceEmail;
	}
	
}
