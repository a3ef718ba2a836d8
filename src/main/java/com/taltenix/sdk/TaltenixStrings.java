/*
 * Gathers the SDK's string resource ids into one class of public int constants, each copied from
 * the matching R.string field when the class is first loaded. The values are ids, not text:
 * callers resolve them through an Android Context or Resources to get the localized string. The
 * text itself lives in the resource files and can change without touching this class.
 */
package com.taltenix.sdk;

/**
 * Final and static-only. It keeps no state and needs no call order, so any code can read these
 * fields once the class has loaded.
 */
public final class TaltenixStrings {

	/**
	 * Each line ties one field name to one resource of the same name. Adding a field requires the
	 * string resource to exist first; otherwise R.string lacks the member and the build fails.
	 */
	public static final int taltenix_hi = R.string.taltenix_hi;
	public static final int taltenix_ok = R.string.taltenix_ok;
	public static final int taltenix_yes = R.string.taltenix_yes;
	public static final int taltenix_no = R.string.taltenix_no;
	public static final int taltenix_skip = R.string.taltenix_skip;
	public static final int taltenix_more = R.string.taltenix_more;
	public static final int taltenix_newline = R.string.taltenix_newline;
	public static final int powered_by_taltenix=R.string.powered_by_taltenix;
	public static final int taltenix_about_title=R.string.taltenix_about_title;
	public static final int taltenix_about_description=R.string.taltenix_about_description;
	/**
	 * A separate id from taltenix_about_description. The two are looked up independently, so
	 * either resource can change without the other.
	 */
	public static final int taltenix_about_description_link=R.string.taltenix_about_description_link;
	public static final int taltenix_about_privacy=R.string.taltenix_about_privacy;
	public static final int taltenix_about_privacy_link=R.string.taltenix_about_privacy_link;
	public static final int taltenix_powered_by_taltenix=R.string.taltenix_powered_by_taltenix;
	public static final int taltenix_send_anonymous_checkbox=R.string.taltenix_send_anonymous_checkbox;
	public static final int taltenix_edittext_hint_enter_message=R.string.taltenix_edittext_hint_enter_message;
	public static final int taltenix_edittext_hint_email_required=R.string.taltenix_edittext_hint_email_required;
	public static final int taltenix_edittext_hint_email=R.string.taltenix_edittext_hint_email;
	public static final int taltenix_vocabul_team=R.string.taltenix_vocabul_team;
	public static final int taltenix_reply=R.string.taltenix_reply;
	public static final int taltenix_regards=R.string.taltenix_regards;
	public static final int taltenix_you=R.string.taltenix_you;
	public static final int taltenix_best_regards=R.string.taltenix_best_regards;
	public static final int taltenix_developer=R.string.taltenix_developer;
	public static final int taltenix_close=R.string.taltenix_close;
	public static final int taltenix_app_name=R.string.taltenix_app_name;
	public static final int taltenix_optional=R.string.taltenix_optional;
	public static final int taltenix_required=R.string.taltenix_required;
	public static final int taltenix_oops=R.string.taltenix_oops;
	public static final int taltenix_were_sorry=R.string.taltenix_were_sorry;
	public static final int taltenix_give_feedback=R.string.taltenix_give_feedback;
	public static final int taltenix_send=R.string.taltenix_send;
	public static final int taltenix_thanks=R.string.taltenix_thanks;
	public static final int taltenix_no_thanks=R.string.taltenix_no_thanks;
	public static final int taltenix_thank_you=R.string.taltenix_thank_you;
	public static final int taltenix_rating_error=R.string.taltenix_rating_error;
        public static final int taltenix_version = R.string.taltenix_version;
        public static final int taltenix_sending = R.string.taltenix_sending;
        public static final int taltenix_do_you_love_this_app = R.string.taltenix_do_you_love_this_app;
        public static final int taltenix_rating_message = R.string.taltenix_rating_message;
        public static final int taltenix_thank_you_dialog_close = R.string.taltenix_thank_you_dialog_close;
        public static final int taltenix_thank_you_dialog_view_messages = R.string.taltenix_thank_you_dialog_view_messages;
        public static final int taltenix_dialog_email_validation_failed_title = R.string.taltenix_dialog_email_validation_failed_title;
        public static final int taltenix_dialog_email_validation_failed_body = R.string.taltenix_dialog_email_validation_failed_body;
        public static final int taltenix_survey_header = R.string.taltenix_survey_header;
        public static final int taltenix_survey_singleline_hint = R.string.taltenix_survey_singleline_hint;
        public static final int taltenix_survey_send_response = R.string.taltenix_survey_send_response;
        public static final int taltenix_fb_message=R.string.taltenix_fb_message;
        public static final int taltenix_resp_message=R.string.taltenix_resp_message;
        public static final int taltenix_message_center_title = R.string.taltenix_message_center_title;
        public static final int taltenix_message_center_compose_hint = R.string.taltenix_message_center_compose_hint;
        public static final int taltenix_message_center_attachment_title = R.string.taltenix_message_center_attachment_title;
        public static final int taltenix_message_auto_body_manual = R.string.taltenix_message_auto_body_manual;
        
        public static final int taltenix_message_auto_body_no_love = R.string.taltenix_message_auto_body_no_love;
        
        /**
         * Three separate ids, one per suffix. Code that chooses among them must name the field it
         * wants, since nothing here maps a provider to an id.
         */
        public static final int taltenix_rating_provider_no_google_play = R.string.taltenix_rating_provider_no_google_play;
        public static final int taltenix_rating_provider_no_amazon_appstore = R.string.taltenix_rating_provider_no_amazon_appstore;
        public static final int taltenix_rating_provider_no_mikandi = R.string.taltenix_rating_provider_no_mikandi;
        
        /**
         * Three sibling ids with no ordering between them. Their int values are assigned by the
         * build, so compare fields by identity and never by numeric order or difference.
         */
        public static final int taltenix_not_yet_sent = R.string.taltenix_not_yet_sent;
        public static final int taltenix_sent = R.string.taltenix_sent;
        public static final int taltenix_viewed = R.string.taltenix_viewed;
        
        /**
         * Like every field here, this holds only an id. Whatever pattern the resource text carries
         * must be applied by the caller after resolving it.
         */
        public static final int taltenix_message_sent_timestamp_format = R.string.taltenix_message_sent_timestamp_format;
        
        public static final int taltenix_rate_this_app = R.string.taltenix_rate_this_app;
        public static final int taltenix_rating_remind = R.string.taltenix_rating_remind;
        
        public static final int taltenix_intro_dialog_title_no_love = R.string.taltenix_intro_dialog_title_no_love;
        public static final int taltenix_intro_dialog_title_default = R.string.taltenix_intro_dialog_title_default;
        /**
         * Titles 1 to 6 are six unrelated int fields rather than an array. Picking one by a
         * number, say 3, needs an explicit mapping to taltenix_intro_dialog_title_3, and a number
         * past 6 has no field to land on.
         */
        public static final int taltenix_intro_dialog_title_1 = R.string.taltenix_intro_dialog_title_1;
        public static final int taltenix_intro_dialog_title_2 = R.string.taltenix_intro_dialog_title_2;
        public static final int taltenix_intro_dialog_title_3 = R.string.taltenix_intro_dialog_title_3;
        public static final int taltenix_intro_dialog_title_4 = R.string.taltenix_intro_dialog_title_4;
        public static final int taltenix_intro_dialog_title_5 = R.string.taltenix_intro_dialog_title_5;
        public static final int taltenix_intro_dialog_title_6 = R.string.taltenix_intro_dialog_title_6;
        public static final int taltenix_intro_dialog_body = R.string.taltenix_intro_dialog_body;
        public static final int taltenix_intro_dialog_edittext_hint = R.string.taltenix_intro_dialog_edittext_hint;
        
        public static final int taltenix_thank_you_dialog_body = R.string.taltenix_thank_you_dialog_body;
        /**
         * The declaration wraps across two lines only for width; the value is still the single
         * R.string id named on the next line.
         */
        public static final int taltenix_thank_you_dialog_body_message_center_disabled = 
                        R.string.taltenix_thank_you_dialog_body_message_center_disabled;
        public static final int taltenix_thank_you_dialog_body_message_center_disabled_email_required = 
                        R.string.taltenix_thank_you_dialog_body_message_center_disabled_email_required;

        /**
         * These values are ints, so concatenating one into text prints the number rather than the
         * message; resolve it through a Context first.
         */
        public static final int taltenix_connect_to_internet_to_post_fb = R.string.taltenix_connect_to_internet_to_post_fb;
}
