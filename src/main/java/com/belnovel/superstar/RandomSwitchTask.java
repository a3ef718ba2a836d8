package com.belnovel.superstar;

import android.util.Log;

import java.util.Random;

class RandomSwitchTask implements Runnable {
	
	RandomSwitchTask(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	/**
	 * Polls every 10 ms until the screen is destroyed. After 20 s without a touch, it re-inits the
	 * player with one of two rate pairs.
	 */
	@Override
	public void run() {
		// Whenever the screen is closed I will destroy this thread
		int rand = -1;
		long lastSwitchTime = System.currentTimeMillis();
		while (!screen.destroyed) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long currTime = System.currentTimeMillis();
			if (currTime > screen.lastTouchTime + 20 * 1000) { // 20 seconds of no activity
				if (rand == -1 || lastSwitchTime + 60 * 1000 < currTime) { // for the first time or more than 60 seconds elapsed since last switch
					rand = new Random().nextInt(729873948) % 2;
				} else { // switch the cartoon
					// Within 60 s of the last switch, alternate between 0 and 1 instead of picking
					// at random.
					rand = rand == 0 ? 1 : 0;
				}
				// rand is 0 or 1, so both rate arrays need at least two entries.
				int currPlayRate = screen.playRates[rand]; 
				int currRecordRate = screen.recordRates[rand];
				
				// Resetting lastTouchTime starts a new 20 s idle window, so idle switches happen
				// at most every 20 s.
				screen.lastTouchTime = System.currentTimeMillis();
				lastSwitchTime = System.currentTimeMillis();
				screen.initPlayer(currPlayRate, currRecordRate, true);
				
			}
		}
		Log.d(screen.TAG, "Thread DONE");
	}
	
}
