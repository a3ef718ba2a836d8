/*
 * Background loop that waits while the screen is paused, recording or auto-detecting, then samples
 * the microphone level. Once the level exceeds VOICE_THRESHOLD with the mic enabled, it starts
 * recording through toggleRecording and exits. It checks the shared screen flags every 75 ms and
 * stops early whenever destroyed is set.
 */
package com.belnovel.superstar;

import android.media.AudioRecord;
import android.util.Log;

class AudioDetectionTask implements Runnable {
	
	AudioDetectionTask(final PlayScreen screen) {
		this.screen = screen;
		this.voiceDetected = false;
		this.counter = 0;
	}
	
	final PlayScreen screen;
	private boolean voiceDetected;
	private int counter;

	@Override
	public void run() {
		// Whenever the screen is closed I will destroy this thread
		
		Log.i(screen.TAG, "I am starting audio detection thread 0000 :: " + System.currentTimeMillis());
		voiceDetected = false;
		while(!voiceDetected) {
			try {
				while(true) {
					// Keeps waiting while any of the three flags is true, and leaves as soon as
					// all are false or the screen is destroyed.
					if(!(screen.paused || screen.isRecording() || screen.getAutoDetect())) {
						break;
					}
					Thread.sleep(75);
					if(screen.destroyed) {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(screen.destroyed) break;
			
			if(screen.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				Log.e(screen.TAG, "Audio Start Recording..!!!!");
				screen.audioRecord.startRecording();
			}
			screen.sampleVoiceLevel();
			++counter;
			// Skips the first two samples (counter > 2). Setting voiceDetected ends the loop, so each
			// task starts recording at most once.
			if(screen.voiceLevel > PlayScreen.VOICE_THRESHOLD && screen.isMicEnabled() && counter > 2) {
				screen.voiceLevel = 0;
				voiceDetected = true;
				screen.stopped = true;
				screen.toggleRecording();
			}
			if(screen.destroyed) break;
		}
		Log.i(screen.TAG, "I am stopping audio detection thread 1111 :: " + System.currentTimeMillis());
	}
	
}
