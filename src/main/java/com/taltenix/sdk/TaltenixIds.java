/*
 * Exposes the view ids of the SDK's three popups and of one response row as public int constants
 * copied from R, so SDK code can find those views through a single class. There are twenty-nine
 * ids in four groups: eight for the love popup, seven for the rating popup, seven for the feedback
 * popup, and seven for the bubble layout. Each constant must stay equal to the R id of the same
 * name, so a layout id renamed in R has to be renamed here as well.
 */
package com.taltenix.sdk;

public final class TaltenixIds {

	/**
	 * The love popup's ids: its base layout, content, text, button row, yes and no buttons, ad
	 * area and powered-by text.
	 */
	public static final int taltenix_love_popup_base_relative = R.id.taltenix_love_popup_base_relative;
	public static final int taltenix_love_popup_content = R.id.taltenix_love_popup_content;
	public static final int taltenix_love_popup_tv = R.id.taltenix_love_popup_tv;
	public static final int taltenix_love_popup_button_relative = R.id.taltenix_love_popup_button_relative;
	public static final int taltenix_love_popup_yes_button = R.id.taltenix_love_popup_yes_button;
	public static final int taltenix_love_popup_no_button = R.id.taltenix_love_popup_no_button;
	public static final int taltenix_love_popup_ad_relative = R.id.taltenix_love_popup_ad_relative;
	public static final int taltenix_love_popup_powered_by_taltenix_tv = R.id.taltenix_love_popup_powered_by_taltenix_tv;
	/**
	 * The rating popup's ids: content, heading, text, the rate now, rate later and no thanks
	 * buttons, and powered-by text.
	 */
	public static final int taltenix_rating_popup_content = R.id.taltenix_rating_popup_content;
	public static final int taltenix_rating_popup_heading_tv = R.id.taltenix_rating_popup_heading_tv;
	public static final int taltenix_rating_popup_tv = R.id.taltenix_rating_popup_tv;
	public static final int taltenix_rating_popup_rate_now_button = R.id.taltenix_rating_popup_rate_now_button;
	public static final int taltenix_rating_popup_rate_later_button = R.id.taltenix_rating_popup_rate_later_button;
	public static final int taltenix_rating_popup_no_thanks_button = R.id.taltenix_rating_popup_no_thanks_button;
	public static final int taltenix_rating_popup_powered_by_taltenix_tv = R.id.taltenix_rating_popup_powered_by_taltenix_tv;
	/**
	 * The feedback popup's ids: content, heading, the sub-heading that shows the required word,
	 * the text input, yes and no buttons, and powered-by text.
	 */
	public static final int taltenix_feedback_popup_content = R.id.taltenix_feedback_popup_content;
	public static final int taltenix_feedback_heading_tv = R.id.taltenix_feedback_heading_tv;
	public static final int taltenix_feedback_sub_heading_tv = R.id.taltenix_feedback_sub_heading_tv;
	public static final int taltenix_feedback_content_et = R.id.taltenix_feedback_content_et;
	public static final int taltenix_feedback_popup_yes_button = R.id.taltenix_feedback_popup_yes_button;
	public static final int taltenix_feedback_popup_no_button = R.id.taltenix_feedback_popup_no_button;
	public static final int taltenix_feedback_popup_powered_by_taltenix_tv = R.id.taltenix_feedback_popup_powered_by_taltenix_tv;
	/**
	 * Ids for the wrapper and bubble of a comment row, with its author, received time and
	 * delivered image and status.
	 */
	public static final int wrapper = R.id.wrapper;
	public static final int bubble = R.id.bubble;
	public static final int comment = R.id.comment;
	public static final int reponse_author = R.id.reponse_author;
	public static final int reponse_received_time = R.id.reponse_received_time;
	public static final int delivered_image = R.id.delivered_image;
	public static final int delivered_status = R.id.delivered_status;
}
