package com.bradenor.taltenix.popup;

/**
 * Implemented by an activity that wants to know when the love popup is about to show.
 */
public interface ActivityListener {

	public void onShowLovePopup();

}
