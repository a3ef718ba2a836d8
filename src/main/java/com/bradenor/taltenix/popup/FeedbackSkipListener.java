package com.bradenor.taltenix.popup;

import android.view.View;

/**
 * Skip closes the feedback popup without storing anything.
 */
public class FeedbackSkipListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public FeedbackSkipListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.feedbackPopup.dismiss();
	}

}
