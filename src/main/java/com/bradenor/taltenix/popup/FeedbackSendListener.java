package com.bradenor.taltenix.popup;

import android.view.View;
import android.widget.Toast;

import com.taltenix.sdk.TaltenixStrings;
import com.taltenix.sdk.model.TaltenixDatabase;
import com.bradenor.taltenix.discuss.FeedbackManager;
import com.bradenor.taltenix.util.TaltenixUtil;

/**
 * Send on the feedback popup. An empty text is refused with a word in the sub-heading; otherwise
 * the feedback is stored, sent to the server and the popup closes with thanks.
 */
public class FeedbackSendListener implements View.OnClickListener {

	private TaltenixPopupController controller = null;

	public FeedbackSendListener(TaltenixPopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		String text = controller.feedbackInput.getText().toString();
		if (text.trim().equals(controller.emptyText)) {
			controller.feedbackSubHeading.setText(TaltenixStrings.taltenix_required);
			return;
		}

		TaltenixDatabase db = new TaltenixDatabase(controller.context);
		int feedbackId = db.nextFeedbackId();
		db.insertFeedback(text);
		db.updateRatingStatus(TaltenixUtil.sendFeedbackLabel, true);
		db.close();

		controller.feedbackManager = new FeedbackManager(controller.context);
		controller.feedbackManager.sendFeedback(feedbackId, "");

		Toast.makeText(controller.context, TaltenixStrings.taltenix_thank_you, Toast.LENGTH_SHORT).show();
		controller.feedbackPopup.dismiss();
	}

}
