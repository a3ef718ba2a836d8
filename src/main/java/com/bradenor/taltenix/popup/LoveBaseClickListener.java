package com.bradenor.taltenix.popup;

import android.view.View;

/**
 * A tap on the base layout around the card closes the love popup.
 */
public class LoveBaseClickListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public LoveBaseClickListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.lovePopup.dismiss();
	}

}
