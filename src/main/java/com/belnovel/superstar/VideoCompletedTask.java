/*
 * When run, pauses the video if one exists and logs a video-completed event both statically and on
 * the screen's Taltenix instance if present. It then stops recording and clears isPlaying.
 */
package com.belnovel.superstar;

import com.taltenix.sdk.TaltenixInstance;

class VideoCompletedTask implements Runnable {
	
	VideoCompletedTask(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	@Override
	public void run() {
		if (screen.videoView != null) {
			screen.videoView.pause();
			TaltenixInstance.logEvent(screen.activity, "VIDEO_COMPLETED_EVENT", "positiveXp");
			if (screen.taltenixInstance != null) {
				screen.taltenixInstance.recordEvent("VIDEO_COMPLETED_EVENT");
			}
		}
		screen.toggleRecording(false);
		screen.isPlaying = false;
	}
	
}
