/*
 * AsyncTask whose background step calls stopRecording on the screen off the UI thread; the pre and
 * post steps only log, on the UI thread.
 */
package com.belnovel.superstar;

import android.os.AsyncTask;
import android.util.Log;

class PlaySoundTask extends AsyncTask<Void, Void, Void> {
	
	PlaySoundTask(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.i(screen.TAG, "Inside Play Sound Async Class :: Started doing in background");
		// Runs on a worker thread, so stopRecording executes outside the UI thread.
		screen.stopRecording();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i(screen.TAG, "Inside Play Sound Async Class :: On Post Execute");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i(screen.TAG, "Inside Play Sound Async Class :: On Pre Execute");
	}
	
}
