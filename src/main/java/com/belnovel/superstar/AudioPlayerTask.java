/*
 * Builds an f for audioPath, starts it on its own thread and calls j on it. It then waits out the
 * screen's recordDuration and hands off to a new AudioDetectionTask unless the screen was
 * destroyed.
 */
package com.belnovel.superstar;

import android.util.Log;

import com.smp.soundtouchandroid.f;

class AudioPlayerTask implements Runnable {
	
	public AudioPlayerTask(final PlayScreen screen, String audioPath) {
		this.screen = screen;
		this.audioPath = audioPath;
		Log.d(screen.TAG, "Audio Player initialized with :: " + audioPath);
	}
	
	final PlayScreen screen;
	String audioPath;
	
	@Override
	public void run() {
		// Whenever the screen is closed I will destroy this thread
		
		f audioPlayer = null;
		try {
			// If construction throws, audioPlayer stays null and the player steps are skipped, but
			// the wait and handoff below still run.
			audioPlayer = new f(0, audioPath, 0.5f, -15);
		} catch (Exception e) {
			Log.e(screen.TAG, "Exception while initializing SoundStream Audio Player :: " + e.getMessage(), e);
		}
		long currTime = System.currentTimeMillis();
		if (audioPlayer != null) {
			new Thread(audioPlayer).start();
			Log.d(screen.TAG, "Player is playing the audio");
			
			Log.i(screen.TAG, "Duration of the playback audio :: " + audioPlayer.d());
			try {
				audioPlayer.j();
			} catch (Throwable e) {
				Log.e(screen.TAG, "Exception while starting the playback :: " + e.getMessage(), e);
			}
		}
		
		long count = 0;
		// Checks every 10 ms until recordDuration ms have passed since currTime; with 3000 that is
		// about 300 passes, with a log line on every hundredth.
		while (System.currentTimeMillis() <= currTime + screen.recordDuration) {
			++count;
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
			if (screen.destroyed)
				break;
			if (count % 100 == 0)
				Log.i(screen.TAG, "Summa Not Sleeping :: " + System.currentTimeMillis() + " :: " + (currTime + screen.recordDuration));
		}

		// Clears stopped before detection starts; detection sets it again when a voice triggers
		// recording.
		screen.stopped = false;
		if (!screen.destroyed)
			new Thread(new AudioDetectionTask(screen)).start();
	}
	
}
