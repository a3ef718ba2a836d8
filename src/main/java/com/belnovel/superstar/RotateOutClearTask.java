/*
 * Clears any running animation on the screen's dummyButton; it is posted after the forward spin.
 */
package com.belnovel.superstar;

class RotateOutClearTask implements Runnable {
	
	RotateOutClearTask(final RotateClickListener parent) {
		this.parent = parent;
	}
	
	final RotateClickListener parent;
	
	@Override
	public void run() {
		parent.screen.dummyButton.clearAnimation();
	}
	
}
