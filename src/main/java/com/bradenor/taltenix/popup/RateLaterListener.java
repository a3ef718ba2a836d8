package com.bradenor.taltenix.popup;

import android.view.View;

/**
 * Remind me later closes the rating popup and stores nothing, so the prompt can come again.
 */
public class RateLaterListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public RateLaterListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.ratingPopup.dismiss();
	}

}
