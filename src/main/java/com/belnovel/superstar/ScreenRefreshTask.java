/*
 * Runnable that rebuilds the screen's views by calling initViews when run.
 */
package com.belnovel.superstar;

class ScreenRefreshTask implements Runnable {
	
	ScreenRefreshTask(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	@Override
	public void run() {
		screen.initViews();
	}
	
}
