/*
 * Holds a screen, a refresh mode, a delay and an interstitial flag, and posts its AdRefreshTask to
 * the UI thread from the constructor.
 */
package com.belnovel.superstar;

class AdRefreshScheduler {
	
	public AdRefreshScheduler(final PlayScreen screen, int mode, int delayMillis, boolean showInterstitial) {
		this.screen = screen;
		refreshTask = new AdRefreshTask(this);
		this.mode = mode;
		this.delayMillis = delayMillis;
		this.showInterstitial = showInterstitial;
		// Posting comes last so every field the task reads is already set, even if it runs at
		// once.
		screen.runOnUiThread(refreshTask);
	}
	
	final PlayScreen screen;
	int mode;
	int delayMillis;
	boolean showInterstitial;
	Runnable refreshTask;
	
}
