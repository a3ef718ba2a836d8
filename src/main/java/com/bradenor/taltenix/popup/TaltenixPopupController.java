/*
 * Builds and shows three full-screen popups over an attached activity: a question asking whether
 * the user loves the app, a rating prompt and a feedback form. attach must run first, because it
 * stores the activity as context, finds the content root the popups anchor to, and records screen
 * width, height, orientation, diagonal and app name. Each show method inflates its layout once,
 * wraps it in a new focusable PopupWindow, and sizes every element as a percentage of the recorded
 * screen, picking paddings and text sizes by orientation parity and by diagonal bands. Button, key
 * and focus listeners receive this controller, and the package-private popup and view fields let
 * classes in this package reach its state. As a FeedbackCallback it stores responses in the
 * database and tracks a pending flag, and dismissAll stops requests, drops collaborators and
 * closes open popups.
 */
package com.bradenor.taltenix.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltenix.sdk.TaltenixDrawables;
import com.taltenix.sdk.TaltenixIds;
import com.taltenix.sdk.TaltenixLayouts;
import com.taltenix.sdk.TaltenixStrings;
import com.bradenor.taltenix.action.ActionCallback;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.discuss.FeedbackCallback;
import com.bradenor.taltenix.discuss.FeedbackManager;
import com.bradenor.taltenix.discuss.FeedbackRequest;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.touch.TouchEffectListener;

import java.util.Iterator;
import java.util.List;

/**
 * Serves one activity at a time; its screen fields are a snapshot taken by the last attach call,
 * not live values.
 */
public class TaltenixPopupController implements FeedbackCallback {

	/**
	 * Set only by attach and 0 before it runs. Every popup dimension is a percentage of width or
	 * height computed with integer division, so 85% of a 1080 width gives 918. For layout,
	 * orientation matters only through its parity.
	 */
	private int screenWidth = 0, screenHeight = 0, orientation = 0;
	/**
	 * Diagonal from TaltenixUtil.calculateScreenDiagonal; the show methods pick size bands from
	 * it, such as below 4, 4 to 4.5, and 7 or more.
	 */
	private double screenInches = 0;
	private Activity activity = null;
	/**
	 * The same object as activity once attach runs. Every show method calls getSystemService on
	 * it, so none may run before attach.
	 */
	Context context = null;
	private ViewGroup contentRoot = null;
	/**
	 * Inflated once and reused across showLovePopup calls. Settings from one call carry into the
	 * next wherever a later call leaves them untouched, such as a text size that a band does not
	 * set.
	 */
	private View loveView = null;
	/**
	 * showLovePopup replaces this with a new PopupWindow on every call; dismissAll dismisses it
	 * and nulls it.
	 */
	PopupWindow lovePopup = null;
	/**
	 * Cached like loveView, but dismissAll nulls it, so the next showRatingPopup inflates a fresh
	 * view.
	 */
	private View ratingView = null;
	PopupWindow ratingPopup = null;
	/**
	 * Cached across showFeedbackPopup calls and kept by dismissAll, so later calls reuse the same
	 * EditText.
	 */
	View feedbackView = null;
	PopupWindow feedbackPopup = null;
	/**
	 * Filled into the formatted love and rating strings; attach falls back to the package name
	 * when it is null or empty.
	 */
	private String appName = "";
	String emptyText = "";
	/**
	 * This field and the two below are refreshed by every showFeedbackPopup call; they are null or
	 * empty before the first call.
	 */
	EditText feedbackInput = null;
	String feedbackMessage = "";
	TextView feedbackSubHeading = null;
	/**
	 * Cleared by onResponse only when the response needs action. onFinished overwrites it with its
	 * own actionRequired flag.
	 */
	private boolean pending = false;
	/**
	 * Raw list that may only hold FeedbackRequest instances, because clearRequests casts every
	 * element to that type. It stays null until something assigns it, and clearRequests does
	 * nothing while it is null.
	 */
	private List requests = null;
	private PopupState helper = null;
	/**
	 * Dropped by clearCallback during dismissAll.
	 */
	private ActionCallback callback = null;
	/**
	 * dismissAll calls cancelAll on it before dropping the reference.
	 */
	FeedbackManager feedbackManager = null;
	/**
	 * Set by attach only when the activity implements ActivityListener. showLovePopup notifies it,
	 * and dismissAll drops it, so a later showLovePopup sends no notice until attach runs again.
	 */
	ActivityListener host = null;

	/**
	 * Has no body; dismissAll still calls it as its first step.
	 */
	private void clearLayoutState() {
	}

	/**
	 * Stops every queued request before emptying the list, then nulls the field so a repeat call
	 * does nothing.
	 */
	private void clearRequests() {
		if (requests != null) {
			Iterator i = requests.iterator();
			while (i.hasNext()) {
				FeedbackRequest request = (FeedbackRequest) i.next();
				request.stop();
			}
			requests.clear();
			requests = null;
		}
	}

	/**
	 * Drops the action callback; dismissAll calls it right after clearRequests.
	 */
	private void clearCallback() {
		if(callback != null) {
			callback = null;
		}
	}

	 /**
	  * Asks whether the user loves the app, with yes and no buttons. The host is notified before
	  * anything is built. A tap on the surrounding base, a key event or a button press goes to a
	  * listener object that receives this controller. contentRoot and context are null until
	  * attach runs, so attach must come first.
	  */
	 public void showLovePopup() {
		if (host != null) {
			host.onShowLovePopup();
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the first call inflates; later calls reuse the view and overwrite its sizes and
		// listeners.
		if (loveView == null) {
			loveView = inflater.inflate(TaltenixLayouts.taltenix_love_popup,
					null, false);
		}
		// The window fills its parent in both directions and is focusable, so it takes key events.
		// The visible card is the inner content sized below.
		lovePopup = new PopupWindow(loveView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		lovePopup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored at the centre of the activity content root that attach found.
		lovePopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
		View contentView = lovePopup.getContentView();
		// The content view has to be focusable in touch mode to get key events, which go to
		// LoveKeyListener.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new LoveKeyListener(this));
		((RelativeLayout) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_base_relative))
				.setOnClickListener(new LoveBaseClickListener(this));
		RelativeLayout content = (RelativeLayout) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_content);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content
				.getLayoutParams();
		// The card is 85% of the screen width, so a 1080 width gives 918, and its height wraps its
		// children.
		contentParams.width = (screenWidth * 85) / 100;
		contentParams.height = LayoutParams.WRAP_CONTENT;
		content.setBackgroundResource(TaltenixDrawables.taltenix_love_ui_bg);
		// Android marks a view clickable even when it is given a null click listener. Taps on the
		// card are therefore consumed there and do not reach the base's LoveBaseClickListener.
		content.setOnClickListener(null);
		TextView tv = (TextView) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_tv);
		// The resource string is a format pattern that takes the app name as its only argument.
		tv.setText(String.format(context.getResources().getString(
				TaltenixStrings.taltenix_do_you_love_this_app), appName));
		tv.setTextColor(Color.BLACK);
		RelativeLayout buttonrelative = (RelativeLayout) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_button_relative);
		RelativeLayout.LayoutParams buttonrelativeParams = (RelativeLayout.LayoutParams) buttonrelative
				.getLayoutParams();
		// The button row matches the card's 85% width.
		buttonrelativeParams.width = (screenWidth * 85) / 100;
		Button yesButton = (Button) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_yes_button);
		RelativeLayout.LayoutParams yesParams = (RelativeLayout.LayoutParams) yesButton
				.getLayoutParams();
		yesButton
				.setBackgroundResource(TaltenixDrawables.taltenix_green_button_bg);
		// A resource id passed to setText makes the TextView look up the string itself.
		yesButton.setText(TaltenixStrings.taltenix_yes);
		yesButton.setTextColor(Color.BLACK);
		yesButton.setGravity(Gravity.CENTER);
		yesButton.setOnTouchListener(new TouchEffectListener());
		yesButton.setOnClickListener(new LoveYesListener(this));
		Button noButton = (Button) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_no_button);
		RelativeLayout.LayoutParams noParams = (RelativeLayout.LayoutParams) noButton
				.getLayoutParams();
		noButton
				.setBackgroundResource(TaltenixDrawables.taltenix_gray_button_bg);
		noButton.setText(TaltenixStrings.taltenix_no);
		noButton.setTextColor(Color.DKGRAY);
		noButton.setGravity(Gravity.CENTER);
		noButton.setOnTouchListener(new TouchEffectListener());
		noButton.setOnClickListener(new LoveNoListener(this));
		RelativeLayout adrelative = (RelativeLayout) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_ad_relative);
		RelativeLayout.LayoutParams adrelativeParams = (RelativeLayout.LayoutParams) adrelative
				.getLayoutParams();
		// Larger screens get a narrower share: below 4.2 inches it is 35%, below 6 it is 25%,
		// below 9 it is 20%, and otherwise 15%. A 5-inch screen 1080 wide gets 1080*25/100 = 270.
		if (screenInches < 4.2) {
			adrelativeParams.width = screenWidth * 35 / 100;
		} else if ((screenInches >= 4.2) && (screenInches < 6)) {
			adrelativeParams.width = screenWidth * 25 / 100;
		} else if ((screenInches >= 6) && (screenInches < 9)) {
			adrelativeParams.width = screenWidth * 20 / 100;
		} else {
			adrelativeParams.width = screenWidth * 15 / 100;
		}
		TextView powwerbytv = (TextView) loveView
				.findViewById(TaltenixIds.taltenix_love_popup_powered_by_taltenix_tv);
		powwerbytv.setTextColor(Color.parseColor("#666666"));
		Log.e("Taltenix", "Screen Orientation :: " + orientation
				+ " :: 2 :: Screen Inches :: "
				+ screenInches);
		// Even and odd orientation values select two different sets of padding, sizes and text
		// sizes. The meaning of each value comes from TaltenixUtil.getScreenOrientation.
		if ((orientation % 2) == 0) {
			// Paddings mix width and height percentages. For a 1080 width the text gets 10 on top
			// and 21 below.
			tv.setPadding(0, (1 * screenWidth) / 100, 0, (2 * screenWidth) / 100);
			buttonrelative.setPadding(0, 0, 0, (1 * screenHeight) / 100);
			// The (int) cast applies to the product before the integer division, so 0.75 of a 1920
			// height gives 1440 / 100 = 14. The top padding works out to 0.
			powwerbytv.setPadding(0, (0 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.75 * screenHeight) / 100);
			// Each button takes 40% of the width. The yes button's 2% right margin and the no
			// button's 2% left margin leave a 4% gap, so the row totals 84% inside the 85% card.
			yesParams.width = screenWidth * 40 / 100;
			yesParams.height = screenHeight * 8 / 100;
			yesParams.setMargins(0, 0, (2 * screenWidth) / 100,
					(1 * screenHeight) / 100);
			noParams.width = screenWidth * 40 / 100;
			noParams.height = screenHeight * 8 / 100;
			noParams.setMargins((2 * screenWidth) / 100, 0, 0,
					(1 * screenHeight) / 100);
			// The bands are tested in order, so the third test's 4.2 bound has no effect. Values
			// below 4.5 are caught earlier, which leaves that band covering 4.5 up to 6. Values of
			// 7 or more, and NaN, fall through to the last branch.
			if (screenInches < 4) {
				// Screens under 4 inches get taller buttons, 9% of the height instead of 8%.
				yesParams.height = screenHeight * 9 / 100;
				noParams.height = screenHeight * 9 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 6)) {
				// This band sets no powered-by text size, so that text keeps the size from the
				// layout or from an earlier call on the cached view.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			} else if ((screenInches >= 6) && (screenInches < 7)) {
				// From 6 to 7 inches the buttons shrink to 7% of the height while all text grows.
				yesParams.height = screenHeight * 7 / 100;
				noParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
			} else {
				yesParams.height = screenHeight * 7 / 100;
				noParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		} else {
			// Odd orientation values drop the bottom padding under the buttons and use 0.25%
			// paddings around the powered-by text. For a 1080 height that is 0.25*1080 = 270, then
			// 270 / 100 = 2.
			tv.setPadding(0, (1 * screenWidth) / 100, 0, (2 * screenWidth) / 100);
			buttonrelative.setPadding(0, 0, 0, (0 * screenHeight) / 100);
			powwerbytv.setPadding(0, (int) (0.25 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.25 * screenHeight) / 100);
			// These 8% heights are defaults. Every band below overrides them except 4.5 to 6.
			yesParams.height = screenHeight * 8 / 100;
			yesParams.width = screenWidth * 40 / 100;
			yesParams.setMargins(0, 0, (2 * screenWidth) / 100,
					(1 * screenHeight) / 100);
			noParams.height = screenHeight * 8 / 100;
			noParams.width = screenWidth * 40 / 100;
			noParams.setMargins((2 * screenWidth) / 100, 0, 0,
					(1 * screenHeight) / 100);
			if (screenInches < 4) {
				yesParams.height = screenHeight * 6 / 100;
				noParams.height = screenHeight * 6 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				yesParams.height = screenHeight * 5 / 100;
				noParams.height = screenHeight * 5 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 6)) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			} else if ((screenInches >= 6) && (screenInches < 7)) {
				yesParams.height = screenHeight * 7 / 100;
				noParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
			} else {
				// From 7 inches up, buttons shrink to 4% of the height in this orientation,
				// against 7% in the even one.
				yesParams.height = screenHeight * 4 / 100;
				noParams.height = screenHeight * 4 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		}
	}

	/**
	 * Required by FeedbackCallback; nothing happens when feedback is sent.
	 */
	@Override
	public void onSent(int feedbackId, long sentTime) {
	}

	/**
	 * Persists every response, whatever its status, through a fresh database handle that is closed
	 * straight afterwards.
	 */
	@Override
	public void onResponse(int status, long viewedTime, String replyText,
			int feedbackId, long responseTime, String responseAuthor,
			boolean actionRequired) {
		// Each response opens its own database handle, which is closed before the pending flag is
		// touched.
		TaltenixDatabase database = new TaltenixDatabase(this.context);
		database.saveFeedbackResponse(status, viewedTime, replyText,
				feedbackId, responseTime, responseAuthor);
		database.close();
		if(actionRequired) {
			pending = false;
		}
	}

	/**
	 * Binds the controller to an activity and takes a snapshot of its screen. Call it before any
	 * show method and again after a rotation, because orientation and sizes are read only here.
	 */
	public void attach(Activity activity) {
		this.activity = activity;
		context = activity;
		if (activity instanceof ActivityListener) {
			host = (ActivityListener) activity;
		}
		// android.R.id.content is the activity's content frame; every show method uses it as the
		// anchor for showAtLocation.
		contentRoot = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		screenWidth = TaltenixUtil.getScreenWidth(display);
		screenHeight = TaltenixUtil.getScreenHeight(display);
		orientation = TaltenixUtil.getScreenOrientation(this.context);
		screenInches = TaltenixUtil.calculateScreenDiagonal(display);
		appName = TaltenixUtil.getAppName(context);
		// A null or empty name would leave a blank slot in every formatted message, so the
		// package name is used instead and a warning is logged.
		if(appName == null || appName.length() <= 0) {
			appName = context.getPackageName();
			Log.w("Taltenix", "Application Name Not Found");
		}
		
	}

	/**
	 * Overwrites pending with the flag given when a feedback exchange finishes, whatever
	 * onResponse set before.
	 */
	@Override
	public void onFinished(boolean actionRequired) {
		pending = actionRequired;
	}
	
	/**
	 * True only when the first activity resolving the intent belongs to a package starting with
	 * com.android.vending.
	 */
	public boolean canOpenWithGoogle(Context applicationContext,
			Intent intent) {
		return canOpenWithStore("google", applicationContext, intent);
	}
	
	// True when the first activity resolving the intent belongs to the named store's app.
	public boolean canOpenWithStore(String storeName,
			Context applicationContext, Intent intent) {
		// Starts false and stays false when no activity resolves the intent, or when the first
		// resolver matches neither store prefix.
		boolean retValue = false;
		final PackageManager packageManager = applicationContext
				.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
		// startActivity would consider.
		List resolveInfos = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		Log.e("Taltenix", "List Values :: " + resolveInfos.toString());
		if (resolveInfos.size() > 0) {
			// Only the first resolver in the list is examined.
			ResolveInfo ri = (ResolveInfo) resolveInfos.get(0);
			ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
			// Apart from packageName, these values only feed the log line below.
			String backupAgentName = appInfo.backupAgentName;
			String className = appInfo.className;
			String dataDir = appInfo.dataDir;
			String packageName = appInfo.packageName;
			String manageSpaceActivityName = appInfo.manageSpaceActivityName;
			String name = appInfo.name;
			String nativeLibraryDir = appInfo.nativeLibraryDir;
			String priorityString = "" + ri.priority;
			String resolvePackageName = ri.resolvePackageName;
			String serviceInfoString = "" + ri.serviceInfo;
			String specificIndex = "" + ri.specificIndex;
			Log.e("Taltenix",
					"Application Info :: " + appInfo
							+ " :: Backup Agent Name :: " + backupAgentName
							+ " :: Data Dir :: " + dataDir + " :: Class Name :: "
							+ className + " :: Package Name :: " + packageName
							+ " :: Manage Space Activity Name :: "
							+ manageSpaceActivityName + " :: Name :: " + name
							+ " :: Native Library Dir :: " + nativeLibraryDir
							+ " :: Priority :: " + priorityString
							+ " :: Resolve Package Name :: " + resolvePackageName
							+ " :: Service Info :: " + serviceInfoString
							+ " :: Specific Index :: " + specificIndex);
			// Both names are compared by prefix, so a storeName of "google" or "googleplay"
			// matches. For example, a first resolver of com.android.vending with storeName
			// "amazon" gives false.
			if (packageName.startsWith("com.android.vending")) {
				if (storeName.startsWith("google")) {
					retValue = true;
				} else {
					retValue = false;
				}
			}
			// No package name can start with both prefixes, so this check never undoes a result
			// set by the previous one.
			if (packageName.startsWith("com.amazon.venezia.intentproxy")) {
				if (storeName.startsWith("amazon")) {
					retValue = true;
				} else {
					retValue = false;
				}
			}
		} else {
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Shows a thank-you heading, a message with the app name and three buttons: rate now, remind
	 * later and no thanks, each 82% of the screen width. Unlike showLovePopup it notifies no host
	 * and sets no base click listener, so only the key listener and the buttons react.
	 */
	public void showRatingPopup() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ratingView is null on first use and after dismissAll, and either case causes a fresh
		// inflation.
		if (ratingView == null) {
			ratingView = inflater.inflate(
					TaltenixLayouts.taltenix_rating_popup, null, false);
		}
		ratingPopup = new PopupWindow(ratingView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ratingPopup.setBackgroundDrawable(new BitmapDrawable());
		ratingPopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
		View contentView = ratingPopup.getContentView();
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new RatingKeyListener(this));
		RelativeLayout content = (RelativeLayout) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_content);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content
				.getLayoutParams();
		// The card is 85% of the screen width; its height stays as the layout defines it.
		contentParams.width = (screenWidth * 85) / 100;
		content.setBackgroundResource(TaltenixDrawables.taltenix_love_ui_bg);
		TextView tv = (TextView) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_heading_tv);
		tv.setText(TaltenixStrings.taltenix_thank_you);
		tv.setTextColor(Color.BLACK);
		TextView messageTv = (TextView) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_tv);
		Resources res = context.getResources();
		messageTv.setText(String.format(
				res.getString(TaltenixStrings.taltenix_rating_message),
				appName));
		messageTv.setTextColor(Color.DKGRAY);
		Button rateNow = (Button) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_rate_now_button);
		RelativeLayout.LayoutParams rateNowParams = (RelativeLayout.LayoutParams) rateNow
				.getLayoutParams();
		rateNow.setBackgroundResource(TaltenixDrawables.taltenix_green_button_bg);
		// The rate-now label is another format pattern filled with the app name.
		rateNow.setText(String.format(
				res.getString(TaltenixStrings.taltenix_rate_this_app), appName));
		rateNow.setTextColor(Color.BLACK);
		rateNow.setGravity(Gravity.CENTER);
		rateNow.setOnTouchListener(new TouchEffectListener());
		rateNow.setOnClickListener(new RateNowListener(this));
		Button rateLater = (Button) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_rate_later_button);
		RelativeLayout.LayoutParams rateLaterParams = (RelativeLayout.LayoutParams) rateLater
				.getLayoutParams();
		rateLater
				.setBackgroundResource(TaltenixDrawables.taltenix_gray_button_bg);
		rateLater.setText(TaltenixStrings.taltenix_rating_remind);
		rateLater.setTextColor(Color.DKGRAY);
		rateLater.setGravity(Gravity.CENTER);
		rateLater.setOnTouchListener(new TouchEffectListener());
		rateLater.setOnClickListener(new RateLaterListener(this));
		Button noThanks = (Button) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_no_thanks_button);
		RelativeLayout.LayoutParams noThanksParams = (RelativeLayout.LayoutParams) noThanks
				.getLayoutParams();
		noThanks
				.setBackgroundResource(TaltenixDrawables.taltenix_gray_button_bg);
		noThanks.setText(TaltenixStrings.taltenix_no_thanks);
		noThanks.setTextColor(Color.DKGRAY);
		noThanks.setGravity(Gravity.CENTER);
		noThanks.setOnTouchListener(new TouchEffectListener());
		noThanks.setOnClickListener(new NoThanksListener(this));
		TextView powwerbytv = (TextView) ratingView
				.findViewById(TaltenixIds.taltenix_rating_popup_powered_by_taltenix_tv);
		powwerbytv.setTextColor(Color.parseColor("#666666"));
		Log.e("Taltenix", "Screen Orientation :: " + orientation
				+ " :: 2 :: Screen Inches :: "
				+ screenInches);
		// With even orientation values, the heading and message paddings use 3% and 2% of the
		// height. Every button gets a 1% top margin, and all but no thanks also get a 1% bottom
		// margin.
		if ((orientation % 2) == 0) {
			tv.setPadding((2 * screenWidth) / 100, (3 * screenHeight) / 100, 0,
					0);
			messageTv.setPadding((2 * screenWidth) / 100, (2 * screenHeight) / 100,
					(2 * screenWidth) / 100, (2 * screenHeight) / 100);
			rateNowParams.setMargins(0, (1 * screenHeight) / 100, 0,
					(1 * screenHeight) / 100);
			rateLaterParams.setMargins(0, (1 * screenHeight) / 100, 0,
					(1 * screenHeight) / 100);
			noThanksParams.setMargins(0, (1 * screenHeight) / 100, 0, 0);
			powwerbytv.setPadding(0, (int) (0.5 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.5 * screenHeight) / 100);
			// Each button is 82% of the width, 885 for a 1080 width, and 8% of the height until a
			// band below overrides it.
			rateNowParams.height = screenHeight * 8 / 100;
			rateNowParams.width = screenWidth * 82 / 100;
			rateLaterParams.height = screenHeight * 8 / 100;
			rateLaterParams.width = screenWidth * 82 / 100;
			noThanksParams.height = screenHeight * 8 / 100;
			noThanksParams.width = screenWidth * 82 / 100;
			// Earlier bands catch everything below 4.5, so the third band covers 4.5 to 7 and the
			// last covers 7 inches and up.
			if (screenInches < 4) {
				rateNowParams.height = screenHeight * 9 / 100;
				rateLaterParams.height = screenHeight * 9 / 100;
				noThanksParams.height = screenHeight * 9 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				// Screens from 4 to 4.5 inches keep the 8% button height and change only text
				// sizes.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 7)) {
				Log.e("Taltenix", "Screen Orientation :: " + orientation
						+ " :: Screen Inches :: " + screenInches);
				rateNowParams.height = screenHeight * 7 / 100;
				rateLaterParams.height = screenHeight * 7 / 100;
				noThanksParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
			} else {
				Log.e("Taltenix", "Screen Orientation :: " + orientation
						+ " :: Screen Inches :: " + screenInches);
				rateNowParams.height = screenHeight * 7 / 100;
				rateLaterParams.height = screenHeight * 7 / 100;
				noThanksParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		} else {
			// Odd orientation values use 1% paddings. This branch sets no margins for no thanks,
			// so that button keeps what the layout or an earlier call on the same view gave it.
			tv.setPadding((2 * screenWidth) / 100, (1 * screenHeight) / 100, 0,
					0);
			messageTv.setPadding((2 * screenWidth) / 100, (1 * screenHeight) / 100,
					(2 * screenWidth) / 100, (1 * screenHeight) / 100);
			rateNowParams.setMargins(0, (1 * screenHeight) / 100, 0, 0);
			rateLaterParams.setMargins(0, (1 * screenHeight) / 100, 0,
					(1 * screenHeight) / 100);
			powwerbytv.setPadding(0, (int) (0.25 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.25 * screenHeight) / 100);
			rateNowParams.height = screenHeight * 8 / 100;
			rateNowParams.width = screenWidth * 82 / 100;
			rateLaterParams.height = screenHeight * 8 / 100;
			rateLaterParams.width = screenWidth * 82 / 100;
			noThanksParams.height = screenHeight * 8 / 100;
			noThanksParams.width = screenWidth * 82 / 100;
			if (screenInches < 4) {
				rateNowParams.height = screenHeight * 6 / 100;
				rateLaterParams.height = screenHeight * 6 / 100;
				noThanksParams.height = screenHeight * 6 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				rateNowParams.height = screenHeight * 5 / 100;
				rateLaterParams.height = screenHeight * 5 / 100;
				noThanksParams.height = screenHeight * 5 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 7)) {
				rateNowParams.height = screenHeight * 7 / 100;
				rateLaterParams.height = screenHeight * 7 / 100;
				noThanksParams.height = screenHeight * 7 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
			} else {
				// From 7 inches up, buttons use 5% of the height here, against 7% in the even
				// orientation.
				rateNowParams.height = screenHeight * 5 / 100;
				rateLaterParams.height = screenHeight * 5 / 100;
				noThanksParams.height = screenHeight * 5 / 100;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				rateLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				noThanks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		}
	}

	/**
	 * True only when the first activity resolving the intent belongs to a package starting with
	 * com.amazon.venezia.intentproxy.
	 */
	public boolean canOpenWithAmazon(Context applicationContext,
			Intent intent) {
		return canOpenWithStore("amazon", applicationContext, intent);
	}

	/**
	 * Shows a feedback form with a heading, a sub heading, a text field and send and skip buttons.
	 * Each call refreshes feedbackSubHeading, feedbackMessage and feedbackInput. That lets the
	 * focus, send and skip listeners, which receive this controller, read the current views.
	 */
	public void showFeedbackPopup() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (feedbackView == null) {
			feedbackView = inflater.inflate(
					TaltenixLayouts.taltenix_feedback_popup, null, false);
		}
		feedbackPopup = new PopupWindow(feedbackView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		feedbackPopup.setBackgroundDrawable(new BitmapDrawable());
		feedbackPopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
		View contentView = feedbackPopup.getContentView();
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new FeedbackKeyListener(this));
		RelativeLayout content = (RelativeLayout) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_popup_content);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content
				.getLayoutParams();
		contentParams.width = (screenWidth * 85) / 100;
		content.setBackgroundResource(TaltenixDrawables.taltenix_love_ui_bg);
		TextView tv = (TextView) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_heading_tv);
		tv.setText(TaltenixStrings.taltenix_give_feedback);
		tv.setTextColor(Color.BLACK);
		feedbackSubHeading = (TextView) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_sub_heading_tv);
		Resources res = context.getResources();
		// The sub heading starts from a fixed resource message, which is also kept in
		// feedbackMessage.
		feedbackMessage = res.getString(TaltenixStrings.taltenix_message_auto_body_no_love);
		feedbackSubHeading.setText(feedbackMessage);
		feedbackSubHeading.setTextColor(Color.DKGRAY);
		feedbackInput = (EditText) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_content_et);
		RelativeLayout.LayoutParams feedbackInputParams = (RelativeLayout.LayoutParams) feedbackInput
				.getLayoutParams();
		// The input is 81% of the width and sits inside the 85% card with a 2% left margin set
		// below.
		feedbackInputParams.width = (screenWidth * 81) / 100;
		feedbackInput.setFocusable(true);
		feedbackInput.setTextColor(Color.BLACK);
		feedbackInput
				.setBackgroundResource(TaltenixDrawables.taltenix_edittext_bg);
		feedbackInput
				.setHint(TaltenixStrings.taltenix_intro_dialog_edittext_hint);
		// Focus changes on the input go to FeedbackFocusListener, which receives this controller.
		feedbackInput.setOnFocusChangeListener(new FeedbackFocusListener(this));
		Button send = (Button) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_popup_yes_button);
		RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) send
				.getLayoutParams();
		send.setBackgroundResource(TaltenixDrawables.taltenix_green_button_bg);
		send.setText(TaltenixStrings.taltenix_send);
		send.setTextColor(Color.BLACK);
		send.setGravity(Gravity.CENTER);
		send.setOnTouchListener(new TouchEffectListener());
		send.setOnClickListener(new FeedbackSendListener(this));
		Button skip = (Button) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_popup_no_button);
		RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) skip
				.getLayoutParams();
		skip.setBackgroundResource(TaltenixDrawables.taltenix_gray_button_bg);
		skip.setText(TaltenixStrings.taltenix_skip);
		skip.setTextColor(Color.DKGRAY);
		skip.setGravity(Gravity.CENTER);
		skip.setOnTouchListener(new TouchEffectListener());
		skip.setOnClickListener(new FeedbackSkipListener(this));
		TextView powwerbytv = (TextView) feedbackView
				.findViewById(TaltenixIds.taltenix_feedback_popup_powered_by_taltenix_tv);
		powwerbytv.setTextColor(Color.parseColor("#666666"));
		Log.e("Taltenix", "Screen Orientation :: " + orientation
				+ " :: 2 :: Screen Inches :: "
				+ screenInches);
		if ((orientation % 2) == 0) {
			tv.setPadding((2 * screenWidth) / 100, (2 * screenHeight) / 100, 0,
					0);
			feedbackSubHeading.setPadding((2 * screenWidth) / 100,
					(1 * screenHeight) / 100, 0, 0);
			feedbackInputParams.setMargins((2 * screenWidth) / 100,
					(1 * screenHeight) / 100, 0, 0);
			// The send button has a 2% right margin and skip a 2% left margin. With 40% each, the
			// row spans 84%.
			sendParams.setMargins(0, (2 * screenHeight) / 100,
					(2 * screenWidth) / 100, 0);
			skipParams.setMargins((2 * screenWidth) / 100,
					(2 * screenHeight) / 100, 0, 0);
			powwerbytv.setPadding(0, (int) (0.75 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.75 * screenHeight) / 100);
			sendParams.height = screenHeight * 8 / 100;
			sendParams.width = screenWidth * 40 / 100;
			skipParams.height = screenHeight * 8 / 100;
			skipParams.width = screenWidth * 40 / 100;
			// Here the input is 22% of the screen height, 422 for a 1920 height; the odd branch
			// uses 18%.
			feedbackInputParams.height = screenHeight * 22 / 100;
			// The bands follow the other popups. Neither the 4.5-to-6 band nor, in this
			// orientation, the 6-to-7 band sets a powered-by size, so that text keeps the size
			// from the layout or an earlier call.
			if (screenInches < 4) {
				sendParams.height = screenHeight * 9 / 100;
				skipParams.height = screenHeight * 9 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 6)) {
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			} else if ((screenInches >= 6) && (screenInches < 7)) {
				sendParams.height = screenHeight * 7 / 100;
				skipParams.height = screenHeight * 7 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				sendParams.height = screenHeight * 7 / 100;
				skipParams.height = screenHeight * 7 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		} else {
			tv.setPadding((2 * screenWidth) / 100, (2 * screenHeight) / 100, 0,
					0);
			feedbackSubHeading.setPadding((2 * screenWidth) / 100,
					(1 * screenHeight) / 100, 0, 0);
			feedbackInputParams.setMargins((2 * screenWidth) / 100,
					(1 * screenHeight) / 100, 0, 0);
			sendParams.setMargins(0, (1 * screenHeight) / 100,
					(2 * screenWidth) / 100, 0);
			skipParams.setMargins((2 * screenWidth) / 100,
					(1 * screenHeight) / 100, 0, 0);
			// The powered-by text gets 0.25% top padding and 0.5% bottom padding, which is 4 and 9
			// for a 1920 height.
			powwerbytv.setPadding(0, (int) (0.25 * screenHeight) / 100,
					(2 * screenWidth) / 100, (int) (0.5 * screenHeight) / 100);
			sendParams.height = screenHeight * 8 / 100;
			sendParams.width = screenWidth * 40 / 100;
			skipParams.height = screenHeight * 8 / 100;
			skipParams.width = screenWidth * 40 / 100;
			// Here the input is 18% of the height, 345 for a 1920 height.
			feedbackInputParams.height = screenHeight * 18 / 100;
			if (screenInches < 4) {
				sendParams.height = screenHeight * 6 / 100;
				skipParams.height = screenHeight * 6 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4) && (screenInches < 4.5)) {
				sendParams.height = screenHeight * 5 / 100;
				skipParams.height = screenHeight * 5 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
			} else if ((screenInches >= 4.2) && (screenInches < 6)) {
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			} else if ((screenInches >= 6) && (screenInches < 7)) {
				sendParams.height = screenHeight * 7 / 100;
				skipParams.height = screenHeight * 7 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
			} else {
				// From 7 inches up, buttons use 5% of the height here, against 7% in the even
				// orientation.
				sendParams.height = screenHeight * 5 / 100;
				skipParams.height = screenHeight * 5 / 100;
				send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				skip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				feedbackSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				feedbackInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				powwerbytv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			}
		}
	}

	/**
	 * Tears down in order: pending requests are stopped, then the callback, feedback manager and
	 * host are dropped, and only then are the popups dismissed.
	 */
	public void dismissAll() {
		clearLayoutState();
		clearRequests();
		clearCallback();
		if(feedbackManager != null) {
			// Outstanding feedback work is cancelled before the manager reference is dropped.
			feedbackManager.cancelAll();
			feedbackManager = null;
		}
		if(host != null) {
			host = null;
		}
		// lovePopup is nulled but loveView is kept, so the next showLovePopup reuses the inflated
		// view.
		if(lovePopup != null) {
			lovePopup.dismiss();
			lovePopup = null;
		}
		// This test checks ratingView, not ratingPopup. ratingPopup is assigned right after
		// ratingView is inflated, so it is set whenever the test passes. Nulling ratingView forces
		// a fresh inflation next time, while the ratingPopup field still holds the dismissed
		// window.
		if(ratingView != null) {
			ratingPopup.dismiss();
			ratingView = null;
		}
		// feedbackView stays cached for the next showFeedbackPopup; only the window reference is
		// cleared.
		if(feedbackPopup != null) {
			feedbackPopup.dismiss();
			feedbackPopup = null;
		}
	}

}
