/*
 * Once the MediaPlayer is prepared, attaches the screen's seekListener so later seek completions
 * are reported to it.
 */
package com.belnovel.superstar;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	PreparedListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	/** Called when MediaPlayer is ready */
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.e(screen.TAG, "Im inside MediaPlayer Listener");
		player.setOnSeekCompleteListener(screen.seekListener);
	}
	
}
