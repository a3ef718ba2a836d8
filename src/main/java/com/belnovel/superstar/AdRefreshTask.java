/*
 * Runs on the UI thread to show a ready interstitial when allowed, refresh the native ads while a
 * video view exists, and then queue the screen's startupRunnable again on a fresh Handler after
 * the scheduler's delay.
 */
package com.belnovel.superstar;

import android.os.Handler;

import com.bradenor.util.AdUtil;

class AdRefreshTask implements Runnable {
	
	AdRefreshTask(final AdRefreshScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	final AdRefreshScheduler scheduler;
	
	public void run() {
		// Drops any startupRunnable still pending on the old handler, so the repost below does not
		// leave two copies queued.
		if (scheduler.screen.handler != null)
			scheduler.screen.handler.removeCallbacks(scheduler.screen.startupRunnable);
		scheduler.screen.handler = new Handler();
		if (scheduler.showInterstitial && AdUtil.canShowInterstitial(scheduler.screen.context)) {
			if (scheduler.screen.interstitialAd != null && scheduler.screen.interstitialAd.a()) {
				scheduler.screen.interstitialAd.b();
				scheduler.screen.loadInterstitial();
				scheduler.screen.prefsEditor.putLong("LastInterstitialShownTime", System.currentTimeMillis());
				scheduler.screen.prefsEditor.commit();
			}
		}
		if (scheduler.screen.videoView != null)
			scheduler.screen.refreshNativeAds(scheduler.mode, true, scheduler.showInterstitial);
		if (scheduler.screen.handler != null)
			scheduler.screen.handler.postDelayed(scheduler.screen.startupRunnable, scheduler.delayMillis);
	}
	
}
