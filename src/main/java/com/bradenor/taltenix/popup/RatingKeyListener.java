package com.bradenor.taltenix.popup;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the rating popup. The key press is consumed, so it does not reach the activity.
 */
public class RatingKeyListener implements View.OnKeyListener {

	private TaltenixPopupController controller = null;

	public RatingKeyListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			controller.ratingPopup.dismiss();
		}
		return true;
	}

}
