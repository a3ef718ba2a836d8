/*
 * Runs a talk-back loop around the microphone. onCreate picks the first voice with initPlayer and
 * then starts worker threads. toggleRecording opens a WAV file and starts AudioRecordTask. Each
 * writeRecording call appends one buffer and calls endCapture on silence or at the length limit,
 * which hands off to PlaySoundTask. stopRecording fills in the header and plays the file. The
 * methods that use the recorder, its buffer and the file are synchronized on the activity, and the
 * volatile flags carry lifecycle and UI state between threads.
 */
package com.belnovel.superstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bradenor.touch.TouchEffectListener;
import com.taltenix.sdk.TaltenixInstance;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ads.standin.InterstitialAd;
import ads.standin.NativeAdView;

/**
 * The app's main screen: a cartoon that listens on the microphone and talks back what it heard in
 * another voice, with two button panels that the rotate button slides out and in.
 */
@SuppressWarnings("deprecation")
public class PlayScreen extends Activity {

	static final String TAG = "PlayScreen";
	// A voice level (percent of full scale) above this starts a recording and keeps it going.
	static final int VOICE_THRESHOLD = 20;
	/**
	 * A capture ends once no buffer has been above VOICE_THRESHOLD for more than this many
	 * milliseconds; see writeRecording.
	 */
	static final long SILENCE_MILLIS = 1000;
	/**
	 * Caps a capture by sample count: recordRate times this, for example 16000 * 10 = 160000
	 * samples.
	 */
	static final int MAX_RECORD_SECONDS = 10;
	static final int AD_MODE = 0;
	/**
	 * Sets one minute between native ad refreshes; it is passed to AdRefreshScheduler together
	 * with AD_MODE.
	 */
	static final int AD_REFRESH_MILLIS = 60 * 1000;

	Context context;
	Activity activity;
	Handler handler;
	Runnable startupRunnable;
	InterstitialAd interstitialAd;
	SharedPreferences.Editor prefsEditor;
	VideoView videoView;
	SeekCompleteListener seekListener;
	TaltenixInstance taltenixInstance;

	/**
	 * Volatile, so a write on one thread, such as onPause setting paused, is seen by the others
	 * without a lock.
	 */
	volatile boolean paused;
	volatile boolean destroyed;
	volatile boolean stopped;
	volatile boolean isPlaying;
	volatile boolean buttonsEnabled = true;
	volatile long lastTouchTime;
	volatile long recordDuration;
	volatile int voiceLevel;
	volatile AudioRecord audioRecord;

	// Each pair (playRates[i], recordRates[i]) is one voice: recorded at one rate, played at the other.
	int[] playRates = { 22050, 32000 };
	int[] recordRates = { 16000, 22050 };
	/**
	 * Indexed like playRates: initPlayer shows cartoon_two for playRates[1] and cartoon_one for
	 * any other play rate.
	 */
	int[] cartoons = { R.raw.cartoon_one, R.raw.cartoon_two };

	View dummyButton;
	RelativeLayout verticalButtonsRelative;
	RelativeLayout bottomButtonsRelative;
	Button micButton;

	private volatile boolean recording;
	private volatile boolean autoDetect;
	private volatile boolean micEnabled = true;
	private volatile boolean audioDetected;
	private int playRate;
	private int recordRate;
	private short[] buffer;
	private File recordFile;
	private RandomAccessFile recordStream;
	/**
	 * Copies of the rates taken when a capture starts, so that file's header and duration do not
	 * follow a later initPlayer.
	 */
	private int recordingPlayRate;
	private int recordingRecordRate;
	/**
	 * Counts samples, not bytes, written since the capture began; each sample takes two bytes in
	 * the file.
	 */
	private long recordedSamples;
	private long lastVoiceTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_screen);
		context = this;
		activity = this;
		prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		lastTouchTime = System.currentTimeMillis();
		seekListener = new SeekCompleteListener(this);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				new VideoCompletedTask(PlayScreen.this).run();
			}
		});
		// Creates the first voice's AudioRecord and buffer, which sampleVoiceLevel and
		// writeRecording read, before the threads below are started.
		initPlayer(playRates[0], recordRates[0], true);
		loadInterstitial();
		taltenixInstance = new TaltenixInstance(this);
		startupRunnable = new ScreenRefreshTask(this);
		handler = new Handler();
		handler.post(startupRunnable);
		new Thread(new AudioDetectionTask(this)).start();
		new Thread(new RandomSwitchTask(this)).start();
	}

	/** Binds the views and schedules the next ad refresh, which posts this again. */
	void initViews() {
		TouchEffectListener touchEffect = new TouchEffectListener();
		dummyButton = findViewById(R.id.dummyButton);
		dummyButton.setOnClickListener(new RotateClickListener(this));
		dummyButton.setOnTouchListener(touchEffect);
		verticalButtonsRelative = (RelativeLayout) findViewById(R.id.verticalButtonsRelative);
		bottomButtonsRelative = (RelativeLayout) findViewById(R.id.bottomButtonsRelative);
		micButton = (Button) findViewById(R.id.micButton);
		micButton.setOnTouchListener(touchEffect);
		micButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				micEnabled = !micEnabled;
				micButton.setText(micEnabled ? R.string.mic_on : R.string.mic_off);
				micButton.setSelected(!micEnabled);
			}
		});
		View proButton = findViewById(R.id.proButton);
		proButton.setOnTouchListener(touchEffect);
		proButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PlayScreen.this).setTitle(R.string.pro_title).setMessage(R.string.pro_message)
						.setPositiveButton(R.string.get_pro, new ProDialogListener(PlayScreen.this))
						.setNegativeButton(R.string.cancel, new CancelDialogListener(PlayScreen.this)).show();
			}
		});
		new AdRefreshScheduler(this, AD_MODE, AD_REFRESH_MILLIS, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stamped before dispatch, so any touch counts, even one that a child view consumes.
		lastTouchTime = System.currentTimeMillis();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		ExitDialogListener exitListener = new ExitDialogListener(this);
		new AlertDialog.Builder(this).setMessage(R.string.exit_message).setPositiveButton(R.string.yes, exitListener)
				.setNegativeButton(R.string.no, exitListener).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		taltenixInstance.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		taltenixInstance.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		taltenixInstance.onStop();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeCallbacks(startupRunnable);
		super.onDestroy();
	}

	/** Sets the voice (record rate and the rate the recording is played at) and maybe the cartoon. */
	synchronized void initPlayer(int playRate, int recordRate, boolean switchCartoon) {
		this.playRate = playRate;
		// The recorder is rebuilt only when the record rate changes; a new play rate alone keeps
		// the current one.
		if (audioRecord == null || this.recordRate != recordRate) {
			if (audioRecord != null)
				audioRecord.release();
			this.recordRate = recordRate;
			int minSize = AudioRecord.getMinBufferSize(recordRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Holds one tenth of a second of mono samples: 16000 gives 1600 shorts and 22050 gives
			// 2205.
			buffer = new short[recordRate / 10];
			// The size is in bytes, so buffer.length * 4 holds two reads of 16-bit samples (6400
			// bytes for 1600 samples), unless the platform minimum is larger.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recordRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, buffer.length * 4));
		}
		if (switchCartoon) {
			final int cartoon = cartoons[playRate == playRates[1] ? 1 : 0];
			// The video view is touched only on the UI thread, whichever thread calls initPlayer.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + cartoon));
					videoView.start();
					isPlaying = true;
				}
			});
		}
	}

	/** Reads one buffer from the microphone and sets voiceLevel from it. */
	synchronized void sampleVoiceLevel() {
		// read returns a sample count or a negative error code, and levelOf reads a count of zero
		// or less as silence.
		voiceLevel = levelOf(buffer, audioRecord.read(buffer, 0, buffer.length));
	}

	static int levelOf(short[] samples, int count) {
		int peak = 0;
		for (int i = 0; i < count; i++)
			peak = Math.max(peak, Math.abs(samples[i]));
		// Gives the peak as a percent of full scale: a peak of 8192 gives 8192 * 100 / 32768 = 25,
		// which is above VOICE_THRESHOLD. A sample of -32768 widens to int before Math.abs, so the
		// top value is 100.
		return peak * 100 / 32768;
	}

	void toggleRecording() {
		toggleRecording(!isRecording());
	}

	/** Starts a recording to a WAV file, or ends one in progress and hands it on to playback. */
	synchronized void toggleRecording(boolean start) {
		// A stop request only goes through endCapture, so it does nothing when no auto-detected
		// capture is running.
		if (!start) {
			endCapture();
			return;
		}
		if (recording)
			return;
		try {
			recordFile = new File(getCacheDir(), "recording.wav");
			recordStream = new RandomAccessFile(recordFile, "rw");
			// Truncates any earlier recording, then reserves 44 zero bytes for the header that
			// stopRecording writes over them.
			recordStream.setLength(0);
			recordStream.write(new byte[44]);
		} catch (IOException e) {
			// On failure nothing changes: recording stays false and no thread starts.
			Log.e(TAG, "Cannot open the recording :: " + e.getMessage(), e);
			return;
		}
		recordingPlayRate = playRate;
		recordingRecordRate = recordRate;
		recordedSamples = 0;
		// Starting the silence clock now gives the user SILENCE_MILLIS to begin speaking before
		// the capture ends.
		lastVoiceTime = System.currentTimeMillis();
		recording = true;
		autoDetect = true;
		new Thread(new AudioRecordTask(this)).start();
	}

	/** Appends one buffer; ends the capture once the voice has stopped or the length limit is met. */
	synchronized void writeRecording() {
		int read = audioRecord.read(buffer, 0, buffer.length);
		if (read > 0) {
			// WAV sample data is little-endian 16-bit, so the shorts are laid out that way: 1600
			// samples become 3200 bytes.
			ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
			bytes.asShortBuffer().put(buffer, 0, read);
			try {
				recordStream.write(bytes.array());
				// Counted only after a successful write, so recordedSamples matches the bytes
				// actually in the file.
				recordedSamples += read;
			} catch (IOException e) {
				Log.e(TAG, "Cannot write the recording :: " + e.getMessage(), e);
			}
		}
		long now = System.currentTimeMillis();
		// The level comes from the same buffer that was just written; a failed read gives level 0
		// and counts as silence.
		if (levelOf(buffer, read) > VOICE_THRESHOLD)
			lastVoiceTime = now;
		// At 16000 Hz the capture ends after more than 1 s without a loud buffer, or at 160000
		// samples, which is 100 reads of 1600.
		if (now - lastVoiceTime > SILENCE_MILLIS || recordedSamples >= (long) recordingRecordRate * MAX_RECORD_SECONDS)
			endCapture();
	}

	private synchronized void endCapture() {
		// autoDetect is true only between a start and its first end, so the silence path and
		// toggleRecording(false) can both call this while PlaySoundTask runs once per capture.
		if (!autoDetect)
			return;
		autoDetect = false;
		new PlaySoundTask(this).execute();
	}

	/** Closes the WAV file, stops the microphone and plays the recording back. */
	synchronized void stopRecording() {
		try {
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			// For example, 16000 samples give a data size of 32000 bytes and a RIFF size of 32036,
			// which is the file length minus the 8 bytes of the RIFF id and size.
			int dataSize = (int) recordedSamples * 2;
			header.putInt(0x46464952).putInt(36 + dataSize).putInt(0x45564157); // RIFF, WAVE
			header.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1); // fmt, PCM, mono
			// The header declares the play rate although the samples were taken at the record
			// rate, so audio captured at 16000 plays at 22050, about 1.38 times faster and higher.
			// For mono 16-bit, the byte rate is rate * 2 and the block align is 2.
			header.putInt(recordingPlayRate).putInt(recordingPlayRate * 2).putShort((short) 2).putShort((short) 16);
			header.putInt(0x61746164).putInt(dataSize); // data
			// Goes back over the 44 bytes reserved in toggleRecording.
			recordStream.seek(0);
			recordStream.write(header.array());
			recordStream.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot close the recording :: " + e.getMessage(), e);
		}
		// Uses the capture rate, so this is the time spoken: 16000 samples at 16000 Hz give 1000
		// ms, though playback at 22050 Hz takes about 726 ms.
		recordDuration = recordedSamples * 1000 / recordingRecordRate;
		recording = false;
		// The microphone stops only after the file is closed, and the play thread below is given
		// the finished file.
		audioRecord.stop();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Restarts the cartoon from its beginning alongside the played recording.
				videoView.seekTo(0);
				videoView.start();
				isPlaying = true;
			}
		});
		new Thread(new AudioPlayerTask(this, recordFile.getAbsolutePath())).start();
	}

	boolean isRecording() {
		return recording;
	}

	boolean getAutoDetect() {
		return autoDetect;
	}

	boolean isMicEnabled() {
		return micEnabled;
	}

	boolean isAudioDetected() {
		return audioDetected;
	}

	void setAudioDetected(boolean audioDetected) {
		this.audioDetected = audioDetected;
	}

	void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.load();
	}

	/** Fills the ad slot with a fresh native ad. */
	void refreshNativeAds(int mode, boolean refresh, boolean showInterstitial) {
		FrameLayout adSlot = (FrameLayout) findViewById(R.id.adSlot);
		// Clearing the slot first keeps a single ad view in it.
		adSlot.removeAllViews();
		adSlot.addView(new NativeAdView(this, mode));
	}

	/** Opens the store page of the given package. */
	void launchExternalLink(String packageName) {
		try {
			// The market scheme needs an app that handles it; without one,
			// ActivityNotFoundException sends the same id to the web page instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	void animateOutVertical(View view) {
		// Slides the panel right by the full screen width, off screen; buttonsEnabled changes at
		// once, not when the 500 ms animation ends.
		view.animate().translationX(getResources().getDisplayMetrics().widthPixels).setDuration(500);
		buttonsEnabled = false;
	}

	void animateOutBottom(View view) {
		// Slides the panel down by the full screen height, off screen, and turns the buttons off
		// at the start of the animation.
		view.animate().translationY(getResources().getDisplayMetrics().heightPixels).setDuration(500);
		buttonsEnabled = false;
	}

	void animateInVertical(View view) {
		// Returns the panel to its laid-out position; the buttons count as enabled before the
		// slide finishes.
		view.animate().translationX(0).setDuration(500);
		buttonsEnabled = true;
	}

	void animateInBottom(View view) {
		view.animate().translationY(0).setDuration(500);
		buttonsEnabled = true;
	}

}
