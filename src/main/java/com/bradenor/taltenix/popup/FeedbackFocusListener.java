package com.bradenor.taltenix.popup;

import android.view.View;

/**
 * Focusing the feedback input puts the sub-heading back to its message, replacing the word shown
 * for an empty send.
 */
public class FeedbackFocusListener implements View.OnFocusChangeListener {

	private TaltenixPopupController controller = null;

	public FeedbackFocusListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			controller.feedbackSubHeading.setText(controller.feedbackMessage);
		}
	}

}
