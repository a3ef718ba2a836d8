package com.belnovel.superstar;

import android.util.Log;

class AudioRecordTask implements Runnable {
	
	AudioRecordTask(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	@Override
	public void run() {
		// Whenever the screen is closed I will destroy this thread
		
		Log.i(screen.TAG, "I am starting audio recording, pitch shifting, playing thread 111 :: " + System.currentTimeMillis());
		// Records and plays while auto-detect stays on or until destroyed. Then it clears stopped,
		// as AudioPlayerTask does.
		while (screen.getAutoDetect()) {
			// Keep audio recording, pitch shifting and playing until the
			// auto detection is set to false
			screen.writeRecording();
			if (screen.destroyed)
				break;
		}
		screen.stopped = false;
		Log.i(screen.TAG, "I am stopping audio recording, pitch shifting, playing thread 222 :: " + System.currentTimeMillis());
	}
	
}
