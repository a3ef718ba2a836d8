package com.bradenor.taltenix.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.taltenix.sdk.TaltenixStrings;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * Stores the app as rated and opens its page in the store app that answers market links, Google
 * Play first, then the Amazon Appstore. Without either, a message says so.
 */
public class RateNowListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public RateNowListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		TaltenixDatabase db = new TaltenixDatabase(controller.context);
		db.updateRatingStatus(TaltenixUtil.rateTheAppLabel, true);
		db.close();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ TaltenixUtil.getPackageName(controller.context)));
		if (controller.canOpenWithGoogle(controller.context, intent)
				|| controller.canOpenWithAmazon(controller.context, intent)) {
			controller.context.startActivity(intent);
		} else {
			Toast.makeText(controller.context, TaltenixStrings.taltenix_rating_provider_no_google_play,
					Toast.LENGTH_LONG).show();
		}
		controller.ratingPopup.dismiss();
	}

}
