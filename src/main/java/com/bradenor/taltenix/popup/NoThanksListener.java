package com.bradenor.taltenix.popup;

import android.view.View;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * No thanks stores the app as not rated and closes the rating popup.
 */
public class NoThanksListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public NoThanksListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		TaltenixDatabase db = new TaltenixDatabase(controller.context);
		db.updateRatingStatus(TaltenixUtil.rateTheAppLabel, false);
		db.close();
		controller.ratingPopup.dismiss();
	}

}
