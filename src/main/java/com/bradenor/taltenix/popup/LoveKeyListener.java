package com.bradenor.taltenix.popup;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the love popup. The key press is consumed, so it does not reach the activity.
 */
public class LoveKeyListener implements View.OnKeyListener {

	private TaltenixPopupController controller = null;

	public LoveKeyListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			controller.lovePopup.dismiss();
		}
		return true;
	}

}
