/*
 * Dialog button handler that only cancels the dialog; the held screen is not used.
 */
package com.belnovel.superstar;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
