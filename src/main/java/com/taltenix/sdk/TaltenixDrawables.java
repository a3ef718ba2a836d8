/*
 * Exposes nine drawable resource ids from the generated R class as public int constants gathered
 * in one class.
 */
package com.taltenix.sdk;

/**
 * Each constant holds the value of the R field with the same name, so a drawable renamed in R must
 * be renamed here too.
 */
public final class TaltenixDrawables {

	public static final int taltenix_love_ui_bg = R.drawable.taltenix_love_ui_bg;
	public static final int taltenix_green_button_bg = R.drawable.taltenix_green_button_bg;
	public static final int taltenix_gray_button_bg = R.drawable.taltenix_gray_button_bg;
	public static final int taltenix_edittext_bg = R.drawable.taltenix_edittext_bg;
	public static final int feedback = R.drawable.feedback;
	public static final int feedback_response = R.drawable.feedback_response;
	public static final int delivered = R.drawable.delivered;
	public static final int sent = R.drawable.sent;
	public static final int not_yet_uploaded_small = R.drawable.not_yet_uploaded_small;
}
