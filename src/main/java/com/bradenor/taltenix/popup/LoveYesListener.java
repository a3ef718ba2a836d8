package com.bradenor.taltenix.popup;

import android.view.View;

import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * Yes on the love popup stores that the user loves the app and goes on to the rating popup.
 */
public class LoveYesListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public LoveYesListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		TaltenixDatabase db = new TaltenixDatabase(controller.context);
		db.updateRatingStatus(TaltenixUtil.loveTheAppLabel, true);
		db.close();
		controller.lovePopup.dismiss();
		controller.showRatingPopup();
	}

}
