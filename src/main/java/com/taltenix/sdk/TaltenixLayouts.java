/*
 * Republishes the SDK's layout resource ids as public int constants, each copied from the
 * same-named R.layout field when the class loads.
 */
package com.taltenix.sdk;

/**
 * Holds no state. A new entry needs its layout resource to exist first, or R.layout lacks the
 * field and the build fails.
 */
public final class TaltenixLayouts {

	public static final int taltenix_app_support_icon_layout = R.layout.taltenix_app_support_icon_layout;
	public static final int taltenix_message_center_popup = R.layout.taltenix_message_center_popup;
	public static final int taltenix_show_response_popup = R.layout.taltenix_show_response_popup;
	public static final int leaderboard_list_view_item=R.layout.leaderboard_list_view_item;
	public static final int taltenix_leaderboard_popup = R.layout.taltenix_leaderboard_popup;
	public static final int listitem_discuss_feedback= R.layout.listitem_discuss_feedback;
	public static final int listitem_discuss_response= R.layout.listitem_discuss_response;
	public static final int taltenix_rating_popup = R.layout.taltenix_rating_popup;
	public static final int taltenix_love_popup = R.layout.taltenix_love_popup;
	public static final int taltenix_feedback_popup = R.layout.taltenix_feedback_popup;
}
