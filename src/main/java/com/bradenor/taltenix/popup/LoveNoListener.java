package com.bradenor.taltenix.popup;

import android.view.View;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * No on the love popup stores that the user does not love the app and goes on to the feedback popup.
 */
public class LoveNoListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public LoveNoListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		TaltenixDatabase db = new TaltenixDatabase(controller.context);
		db.updateRatingStatus(TaltenixUtil.loveTheAppLabel, false);
		db.close();
		controller.lovePopup.dismiss();
		controller.showFeedbackPopup();
	}

}
