/*
 * Handles a yes/no dialog: the positive button marks the screen destroyed and paused and then
 * finishes it, while the negative button does nothing.
 */
package com.belnovel.superstar;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	ExitDialogListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		      switch (which){
		      case DialogInterface.BUTTON_POSITIVE:
		          //Yes button clicked
		    	  screen.destroyed = true;
		    	  // Setting destroyed before finish lets the background loops that check it stop.
		    	  screen.paused = true;
		    	  screen.finish();
		          break;

		      case DialogInterface.BUTTON_NEGATIVE:
		          //No button clicked
		          break;
		      }
		
	}

}
