/*
 * Static helpers for the SDK: screen metrics, package and app metadata, account email, device id,
 * network state, date formatting and the rate-prompt decision. Several getters memoise into
 * private static fields and treat zero, null or empty as not yet loaded, so a failed lookup is
 * retried on the next call. getScreenWidth fills width and height together, and getScreenHeight
 * calls it first so that height is current. The rate-prompt and rated checks each open a
 * TaltenixDatabase, read from it and close it within the same call.
 */
package com.bradenor.taltenix.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;

import com.taltenix.sdk.model.TaltenixDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class TaltenixUtil {
	/**
	 * Written by calculateScreenDiagonal and getScreenWidth; getScreenHeight returns screenHeight
	 * only after refreshing it through getScreenWidth.
	 */
	private static double screenDiagonal = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	public static String loveTheAppLabel = "Love the App";
	public static String rateTheAppLabel = "Rate the App";
	public static String sendFeedbackLabel = "Send Feedback";

	public static String lastInterstitialShownTimeKey = "LastInterstitialShownTime";
	public static String interstitialShownCountKey = "InterstitialShownCount";
	public static String interstitialCheckedCountKey = "InterstitialCheckedCount";
	
	// Server related constants
	public static String httpScheme = "http";
	public static String serverHost = "192.168.1.111";
	public static String serverPort = "8080";
	public static String addFeedbackUrl = "https://www.analytics-service.example/api/addFeedback.apt";
	public static String readResponseUrl = "https://www.analytics-service.example/api/readResponse.apt";
	public static String getConfigUrl = "https://www.analytics-service.example/api/getConfig.apt";
	public static String registerDeviceUrl = "https://www.analytics-service.example/api/register-device.apt";
	public static String registerAppUrl = "https://www.analytics-service.example/api/register-app.apt";
	public static String uploadSessionUrl = "https://www.analytics-service.example/api/upload-session.apt";	
	public static String uploadLeaderboardUrl = "http://www.analytics-service.example/api/upload-lboard.apt";
	public static String viewLeaderboardUrl = "http://www.analytics-service.example/api/view-lboard.apt";
	
	/**
	 * Empty, so after a failed lookup getPackageName still treats packageName as unfetched and
	 * tries again.
	 */
	private static String defaultPackageName = "";
	private static String accountType = "com.google";
	
	private static String packageName = "";
	/**
	 * Zero doubles as the not-yet-fetched marker for getVersionCode.
	 */
	private static int versionCode = 0;
	private static String versionName = "";
	private static String androidId = "";
	private static String accountEmail = "";

	public static String wifiEnabledLabel = "Wifi Enabled";
	public static String mobileDataEnabledLabel = "Mobile Data Enabled";
	public static String notConnectedLabel = "Not Connected to Internet";	
	
	public static String appConfigMethodName = "getAppConfig";
	
	public static String lastFeedbackPostedTimeKey = "lastFeedbckPostedTime";
	public static String lastAppConfigRequestedTimeKey = "lastAppConfigRequestedTime";
	
	public static boolean enabledFlag = false;
	
	/**
	 * Converts each side to inches by dividing pixels by densityDpi, then takes the Pythagorean
	 * diagonal. For example 1080 x 1920 at 480 dpi gives sides of 2.25 and 4 inches and a diagonal
	 * of about 4.59.
	 */
	public static double calculateScreenDiagonal(Display display) {
		DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    
	    double x = Math.pow(dm.widthPixels / (float) dm.densityDpi, 2);
	    double y = Math.pow(dm.heightPixels / (float) dm.densityDpi, 2);
	    screenDiagonal = Math.sqrt(x + y);
		
	    return screenDiagonal;
	}
	
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}
	
	public static long daysToMillis(int days) {
		// The 24L literal makes the product long from the first multiplication; 30 days gives
		// 2,592,000,000 ms, which would overflow an int.
		return days * 24L * 60 * 60 * 1000;
	}
	
	public static String generateUniqueId(String packageName, String appName) {
    	// Hashes appName:packageName; an empty string comes back if hashing throws.
    	String uniqueApp = appName + ":" + packageName;
    	Sha512Hasher hasher = new Sha512Hasher();
    	String uniqueId = "";
    	try {
			uniqueId = hasher.hashSha512(uniqueApp);
		} catch (Exception e) {
			Log.e("TaltenixUtil", "Exception while generating app unique id :: "
					+ e.getMessage(), e);
		}
    	
    	return uniqueId;
    }
	
	/**
	 * Builds a SimpleDateFormat pattern from how far the date lies behind now. Past times within
	 * 24 hours get a "Today, " prefix. Times over a week old get the day of month. Times 1 to 7
	 * days old get the weekday or the day of month. Month and year are added whenever they differ
	 * from now's. Times equal to or after now show only the weekday and the clock time.
	 */
	public static String formatRelativeDate(Calendar aDateTime) {
		Date theDate = aDateTime.getTime();
		String dateFormat = "";
		
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		Date current = now.getTime();
		
		boolean isTodaysDate = false;
		boolean isYear = false;
		boolean isMonth = false;
		boolean isDay = false;
		boolean isDayOfWeek = false;
		
		if (current.after(theDate)) {
			// More than a day ago?
			long timeDiff = now.getTimeInMillis() - aDateTime.getTimeInMillis();
			// Both thresholds are int products that stay within int range: 86,400,000 and
			// 604,800,000 ms.
			if (timeDiff > (24 * 60 * 60 * 1000)) {
				if (timeDiff > (7 * 24 * 60 * 60 * 1000)) {
					isDay = true;
				} else {
					// Date.getDay counts Sunday as 0. Friday now against Tuesday then (5 > 2)
					// shows "Tue, 04:30 PM", while Monday now against Saturday then falls back to
					// the day of month.
					if (current.getDay() > theDate.getDay()) {
						isDayOfWeek = true;
					} else {
						isDay = true;
					} 
				}
			} else {
				isTodaysDate = true;
			}
			
			if (current.getMonth() != theDate.getMonth()) {
				isMonth = true;
			}
			
			if (current.getYear() != theDate.getYear()) {
				isYear = true;
			}
		} else {
			isDayOfWeek = true;
		}
		
		// Pieces are appended from largest unit to smallest; a date over a week ago in an earlier
		// month of the same year yields "MM, dd, hh:mm a".
		if (isYear) {
			dateFormat += "yyyy, ";
		}
		
		if (isMonth) {
			dateFormat += "MM, ";
		}
		
		if (isDay) {
			dateFormat += "dd, ";
		}
		
		if (isDayOfWeek) {
			dateFormat += "E, ";
		}
		
		String todayPrefix = "";
		if (isTodaysDate) {
			todayPrefix += "Today, ";
		}
		
		dateFormat += "hh:mm a";
		
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Formats in the calendar's own time zone so the shown clock time matches aDateTime rather
		// than the device zone.
		sdf.setTimeZone(aDateTime.getTimeZone());
		return todayPrefix + sdf.format(theDate);
	}
	
	/**
	 * Determines whether or not the SDK is disabled. Currently always false.
	 */
	public static boolean isDisabled() {
		boolean isDisabled = false;

		return isDisabled;
	}

	/**
	 * Determines whether or not to show the dialog from the number of sessions,
	 * the time since first launch and the number of significant events the user
	 * has performed.
	 */
	public static boolean shouldShowRatePrompt(Context context, String significantEventName) {
		boolean shouldShow = false;

		// One database handle per call, closed just before returning.
		TaltenixDatabase db = new TaltenixDatabase(context);

		db.getSignificantEventCount("LevelCompleted");
		int significantEvents = db.getSignificantEventCount(significantEventName);
		int significantEventsUntilPrompt = db.getNoOfSignificantEvents();

		Log.d("TaltenixUtil", "Significant Event Count from DB :: "
				+ significantEvents + " :: Significant Event Count from App-Config :: "
				+ significantEventsUntilPrompt);

		boolean significantEventsCriterionMet = false;
		boolean sessionsCriterionMet = false;
		boolean daysUntilPromptCriterionMet = false;

		// Only thresholds above 1 are tested, so a configured value of 0 or 1 leaves this
		// criterion unmet.
		if (significantEventsUntilPrompt > 1) {
			if (significantEvents >= significantEventsUntilPrompt) {
				significantEventsCriterionMet = true;
			}
		}

		int sessionsSinceFirstLaunch = db.getAfterResetCounter();
		int sessionsUntilPrompt = db.getNoOfSessions();

		// Same rule as for events: a threshold of 5 with 6 counted sessions is met, while a
		// threshold of 1 never is.
		if (sessionsUntilPrompt > 1) {
			if (sessionsSinceFirstLaunch >= sessionsUntilPrompt) {
				sessionsCriterionMet = true;
			}
		}

		long millisSinceFirstLaunch = currentTimeMillis() - db.getFirstSessionStartTime();
		// Integer division floors to whole days, so 47 hours since first launch counts as 1 day.
		long daysSinceFirstLaunch = millisSinceFirstLaunch / (24 * 60 * 60 * 1000);
		int daysUntilPrompt = db.getNoOfDays();

		if (daysUntilPrompt > 1) {
			if (daysSinceFirstLaunch >= daysUntilPrompt) {
				daysUntilPromptCriterionMet = true;
			}
		}

		// Flags combining the criteria (1 = AND, 0 = OR): the first joins time and
		// sessions, the second joins sessions and significant events
		int sessionRelation = db.getSessionRelation();
		int significantEventRelation = db.getSignificantEventRelation();

		// A relation value other than 0 or 1 matches no branch and leaves shouldShow false.
		// Example: relations 1 and 0, with 10 days against 7 needed, 3 sessions against 5 and 8
		// events against 5, show the prompt through events alone.
		if (sessionRelation == 0 && significantEventRelation == 0) {
			if (daysUntilPromptCriterionMet || sessionsCriterionMet || significantEventsCriterionMet) {
				shouldShow = true;
			}
		} else if (sessionRelation == 1 && significantEventRelation == 0) {
			if ((daysUntilPromptCriterionMet && sessionsCriterionMet) || significantEventsCriterionMet) {
				shouldShow = true;
			}
		} else if (sessionRelation == 0 && significantEventRelation == 1) {
			if (daysUntilPromptCriterionMet || (sessionsCriterionMet && significantEventsCriterionMet)) {
				shouldShow = true;
			}
		} else if (sessionRelation == 1 && significantEventRelation == 1) {
			if (daysUntilPromptCriterionMet && sessionsCriterionMet && significantEventsCriterionMet) {
				shouldShow = true;
			}
		}

		// A met criterion starts counting again only once the prompt is shown
		if (shouldShow && significantEventsCriterionMet) {
			db.resetSignificantEventCount(significantEventName, false);
		}
		if (shouldShow && sessionsCriterionMet) {
			db.resetCounterIfNeeded();	// Reset the session count
		}
		db.close();

		return shouldShow;
	}
	
	/**	
	 * Uses getSize above API 11, otherwise falls back to older methods.
	 * Also stores the screen height.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(Display display) {
		try {
			// Both branches set width and height together; if an exception is thrown, the values
			// from the previous successful call are returned.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				Point aPoint = new Point();
				display.getSize(aPoint);
				screenWidth = aPoint.x;
				screenHeight = aPoint.y;
		    } else {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}		
		} catch (Exception e) {
			Log.e("TaltenixUtil", "Exception while getting display size :: " + e.getMessage(), e);
		}
		
		return screenWidth;
	}
	
	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	
	public static String getAccountEmail(Context aContext) {
		// Once a value is stored, accounts are never queried again in this process.
		if (accountEmail == null || accountEmail.length() <= 0) {
			AccountManager accountManager = AccountManager.get(aContext);
			Account[] accounts = accountManager.getAccounts();
		
			String[] emailAddresses = new String[accounts.length];
			for (int accountIndex = 0; accountIndex < emailAddresses.length; accountIndex++) {
				emailAddresses[accountIndex] = accounts[accountIndex].name;
			}
		
			if (accounts.length > 0) {
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				accounts = accountManager.getAccounts();
				emailAddresses = new String[accounts.length];
				int emailCount = 0;
				for (int accountIndex = 0; accountIndex < emailAddresses.length; accountIndex++) {
					String possibleEmail = accounts[accountIndex].name;
					if (possibleEmail != null && emailPattern.matcher(possibleEmail).matches()) {
						// Matching names are packed from index 0, so emailAddresses[0] holds the
						// first email-like account name.
						emailAddresses[emailCount++] = possibleEmail;
					}
				}
			}
		
			// With no accounts, or none matching, the fixed default literal is used and cached, so
			// a returned value is never empty.
			if (accounts.length <= 0 || emailAddresses[0] == null) {
				emailAddresses = new String[] { "user@anonymous.com" };
			}
		
			accountEmail = emailAddresses[0];
		}
		
		return accountEmail;
	} 
	
	public static String formatDateKey(Calendar calendar) {
		// Calendar.MONTH is zero-based, hence the +1; day 5 with MONTH 2 appends month 03 and day
		// 05 after the year, giving yyyyMMdd.
		int dayVal = calendar.get(Calendar.DAY_OF_MONTH);
		int monthVal = calendar.get(Calendar.MONTH) + 1;
		int yearVal = calendar.get(Calendar.YEAR);
		
		String dayStr = dayVal < 10 ? "0" + dayVal : "" + dayVal;
		String monthStr = monthVal < 10 ? "0" + monthVal : "" + monthVal;
		String yearStr = "" + yearVal;
		
		return yearStr + "" + monthStr + "" + dayStr;
	}
	
	public static int getScreenHeight(Display display) {
		getScreenWidth(display);

		return screenHeight;
	}
	
	public static String getVersionName(Context aContext) {	
		// If we have already fetched the version name, don't do again
		if(versionName == null || versionName.length() <= 0) {
			try {
				// A null versionName from the package info is returned as null and fetched again
				// on the next call.
				versionName = aContext.getPackageManager().getPackageInfo(
						aContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.wtf("TaltenixUtil",
						"Exception while getting Version Name :: "
								+ e.getMessage(), e);
			} // Ignore and return default
		}

		return versionName;
	}

	public static int getVersionCode(Context aContext) {
		// If we have already fetched the version code, don't do again
		if(versionCode == 0) {
			try {
				// An app whose version code really is 0 is looked up again on every call.
				versionCode = aContext.getPackageManager().getPackageInfo(
						aContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("TaltenixUtil",
						"Exception while getting Version Code :: "
								+ e.getMessage(), e);
			} // Ignore and return default version code
		}

		return versionCode;
	}

	public static String getPackageName(Context aContext) {
		// If we have already obtained the package name, don't do again
		if (packageName == null || packageName.length() <= 0) {
			try {
				packageName = aContext.getPackageManager().getPackageInfo(
						aContext.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				// Storing the empty default keeps the not-yet-fetched state, so the next call
				// tries again.
				packageName = defaultPackageName;
				Log.w("TaltenixUtil",
						"Exception while getting Package Name :: "
								+ e.getMessage(), e);
			} // Ignore and return default package name
		}

		return packageName;
	}

	public static String getAppName(Context aContext) {
		String appName = "";
		try {
			final PackageManager pm = aContext.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(aContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("TaltenixUtil",
						"Exception while fetching package information :: "
								+ e.getMessage(), e);
			}

			// Not cached; the outer catch turns any failure, including a null package info, into
			// an empty result.
			appName = packageInfo.applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			Log.e("TaltenixUtil",
					"Exception while getting App Name :: " + e.getMessage(), e);
		}

		return appName;
	}
	
	public static String getAndroidId(Context aContext) {
		if(androidId == null || androidId.length() <= 0) {
			String hardwareId = Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(hardwareId == null || hardwareId.length() <= 0) {
			    // Fall back to a random id when no ANDROID_ID is available
			    hardwareId = UUID.randomUUID().toString();
			}
			
			// Memoised only for the process, so a random fallback stays fixed until restart and is
			// regenerated afterwards if ANDROID_ID is still missing.
			androidId = hardwareId;
		}
		return androidId;
	}
	
	public static boolean isAppRated(Context aContext) {
		int versionCode = getVersionCode(aContext);		
		
		TaltenixDatabase db = new TaltenixDatabase(aContext);
		// Keyed by the version code from getVersionCode, in its own short-lived database handle.
		boolean rated = db.isAppRated(versionCode);		
		db.close();
		
		return rated;
	}

	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
        		.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
            return true;
        } 
        return false;
    } 
}
