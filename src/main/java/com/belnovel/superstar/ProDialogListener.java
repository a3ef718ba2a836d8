/*
 * Dialog button handler that closes the dialog and then asks the screen to open the external link
 * for the pro package name.
 */
package com.belnovel.superstar;

import android.content.DialogInterface;

class ProDialogListener implements DialogInterface.OnClickListener {

	ProDialogListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		screen.launchExternalLink("com.belnovel.superstar.pro");
	}

}
