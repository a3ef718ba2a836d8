/*
 * After each MediaPlayer seek finishes, logs the audio-detected flag and sets it to true if it was
 * false; later seeks leave it true.
 */
package com.belnovel.superstar;

import android.media.MediaPlayer;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	SeekCompleteListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.e(screen.TAG, "Im here to witness Seek completed succesfully" + " :: " + screen.isAudioDetected());
		if (!screen.isAudioDetected())
			screen.setAudioDetected(true);
	}
	
}
