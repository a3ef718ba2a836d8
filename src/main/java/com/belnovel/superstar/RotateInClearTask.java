/*
 * Clears any running animation on the screen's dummyButton; it is posted after the reverse spin.
 */
package com.belnovel.superstar;

class RotateInClearTask implements Runnable {
	
	RotateInClearTask(final RotateClickListener parent) {
		this.parent = parent;
	}
	
	final RotateClickListener parent;
	
	@Override
	public void run() {
		parent.screen.dummyButton.clearAnimation();
	}
	
}
