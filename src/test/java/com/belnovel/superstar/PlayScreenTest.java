/*
 * Drives the PlayScreen activity under Robolectric with a scripted microphone, a capture of all
 * audio played, and an AnalyticsServer started for each test. The tests check voice recording and
 * playback pitch, idle switching, panels, dialogs, ads, video callbacks and stored analytics rows.
 * setUp installs the microphone source and the playback listener. tearDown marks the screen
 * destroyed before removing them. Each test launches the screen itself. The screen's audio runs
 * off the main thread while its UI work waits on the main looper, so waitFor advances real time
 * and looper time together.
 */
package com.belnovel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bradenor.taltenix.server.AnalyticsServer;
import com.bradenor.util.AdUtil;
import com.taltenix.sdk.model.TaltenixDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ads.standin.InterstitialAd;
import ads.standin.NativeAdView;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

	/** Sample peak levels (percent) the microphone gives, one per read; the last one repeats. */
	private volatile int[] micLevels = { 0 };
	/**
	 * Counts every microphone read across threads. The count picks the level from micLevels and
	 * lets tests wait for reads to keep coming.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	/**
	 * Holds the bytes written to any AudioTrack. It is read and written only under its own lock,
	 * since both the listener and the test thread touch it.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Sample rate of the last track written, used to turn the count of played samples into hertz.
	 */
	private volatile int playedRate;
	private final ShadowAudioTrack.OnAudioDataWrittenListener playedListener = (track, audio, format) -> {
		synchronized (played) {
			played.write(audio, 0, audio.length);
			playedRate = format.getSampleRate();
		}
	};
	/**
	 * launch sets controller and screen, so screen stays null in tearDown if a test never
	 * launched.
	 */
	private ActivityController<PlayScreen> controller;
	private PlayScreen screen;
	private AnalyticsServer server;

	@Before
	public void setUp() throws Exception {
		server = AnalyticsServer.start();
		server.pointSdk();
		// Every AudioRecord read gets a square wave with a period of 20 samples, ten high then ten
		// low, at the current level scaled to the 16-bit range. For example, level 60 gives 60 *
		// 32768 / 100 = ±19660.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// The volatile array is read once, so a swap by the test during a read cannot mix
				// two arrays. Past the end, the last level repeats: read 20 of {0, 60} gives 60.
				int[] levels = micLevels;
				int level = levels[Math.min(reads.getAndIncrement(), levels.length - 1)];
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) ((i % 20 < 10 ? 1 : -1) * level * 32768 / 100);
				// Each read takes at least 5 ms, so a count of reads also bounds how much time has
				// passed.
				sleep(5);
				// Always reports a full read of size samples.
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(playedListener);
	}

	@After
	public void tearDown() {
		if (screen != null)
			screen.destroyed = true;
		// destroyed is set first, and 100 ms pass before the listener and the microphone source
		// are removed and the server stops.
		sleep(100);
		ShadowAudioTrack.removeAudioDataListener(playedListener);
		ShadowAudioRecord.clearSource();
		server.stop();
	}

	/**
	 * Each call opens a new database helper on the screen and reads one long, such as a COUNT or a
	 * SUM.
	 */
	private long count(String sql) {
		return DatabaseUtils.longForQuery(new TaltenixDatabase(screen).getReadableDatabase(), sql, null);
	}

	private PlayScreen launch() {
		// setup() takes the activity through create, start, resume and visible before the test
		// looks at it.
		controller = Robolectric.buildActivity(PlayScreen.class).setup();
		screen = controller.get();
		return screen;
	}

	/**
	 * Rethrows interruption as unchecked, so the audio source and the lambdas need no throws
	 * clause.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets real and looper time pass together until the condition holds, or fails after 15 s. */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 750 rounds of 20 ms give the 15 s limit. Each round sleeps for the threads off the main
		// looper, then runs the main looper's due work for the same 20 ms.
		for (int i = 0; i < 750; i++) {
			if (condition.call())
				return;
			sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	private static void touch(android.view.View view, int action) {
		// Down time and event time are both now, at point (1, 1), with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void launchShowsCartoonPanelsAndAd() {
		launch();
		ShadowVideoView video = shadowOf(screen.videoView);
		// The cartoon URI ends with the raw resource id as its last path segment.
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.cartoon_one));
		assertTrue(screen.isPlaying);
		assertNotNull(screen.verticalButtonsRelative);
		assertNotNull(screen.bottomButtonsRelative);
		assertTrue(screen.dummyButton.hasOnClickListeners());
		FrameLayout adSlot = screen.findViewById(R.id.adSlot);
		assertTrue(adSlot.getChildAt(0) instanceof NativeAdView);
		assertEquals(16000, screen.audioRecord.getSampleRate());
		// Exactly one row each, so a launch that records its session or its screen twice fails
		// here.
		assertEquals(1, count("SELECT COUNT(*) FROM APP_SESSION WHERE SESSION_STATUS = 'resume'"));
		assertEquals(1, count("SELECT COUNT(*) FROM APT_SCREENS WHERE APT_SCREEN_NAME = 'PlayScreen'"));
	}

	@Test
	public void voiceIsRecordedAndPlayedBackThenListeningResumes() throws Exception {
		// Three silent reads, then five reads at 60, then level 0 on every later read: one burst
		// of voice followed by endless silence.
		micLevels = new int[] { 0, 0, 0, 60, 60, 60, 60, 60, 0 };
		launch();
		// Waits until any bytes reach an AudioTrack. By then the recording must be closed with a
		// positive duration.
		waitFor("the playback", () -> {
			synchronized (played) {
				return played.size() > 0;
			}
		});
		assertFalse(screen.isRecording());
		assertTrue(screen.recordDuration > 0);
		// More than three new reads after playback show that the microphone is being read again.
		int readsAfterPlayback = reads.get();
		waitFor("listening again", () -> reads.get() > readsAfterPlayback + 3);
		// The microphone gives a wave with a period of 20 samples; the voice played back must not
		// keep its pitch. Zero crossings of the played (non-silent) samples give that pitch.
		double spoken = screen.audioRecord.getSampleRate() / 20.0;
		// The capture is turned into 16-bit little-endian samples at two bytes each, so an odd
		// trailing byte is dropped.
		short[] samples;
		synchronized (played) {
			samples = new short[played.size() / 2];
			ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		}
		// Zero samples are silence and are skipped, so gaps neither count as crossings nor add to
		// the voiced length. lastSign carries across gaps.
		int crossings = 0, voiced = 0, lastSign = 0;
		for (short sample : samples) {
			if (sample == 0)
				continue;
			voiced++;
			int sign = sample > 0 ? 1 : -1;
			if (lastSign != 0 && sign != lastSign)
				crossings++;
			lastSign = sign;
		}
		assertTrue(voiced > 0);
		// A square wave crosses zero twice per period, so crossings / 2 over the voiced samples
		// gives cycles per sample, and times playedRate gives hertz. Unshifted at 16000 Hz, 2
		// crossings per 20 samples gives 800 Hz, which equals spoken. The assert needs a gap of
		// more than 10%, so the result must fall outside 720 to 880 Hz.
		double heard = crossings / 2.0 * playedRate / voiced;
		assertTrue("played at " + heard + " Hz, spoken at " + spoken + " Hz", Math.abs(heard - spoken) > spoken * 0.1);
	}

	// A recording the player cannot read plays nothing, and listening still resumes.
	@Test
	public void unreadableRecordingStillResumesListening() {
		launch();
		// stopped is forced on so that its reset is visible. The task runs inline on the test
		// thread with a path to a file that does not exist.
		screen.stopped = true;
		new AudioPlayerTask(screen, new File(screen.getCacheDir(), "missing.wav").getPath()).run();
		assertFalse(screen.stopped);
	}

	@Test
	public void voiceAtThresholdOrInFirstSamplesDoesNotRecord() throws Exception {
		// Two loud reads at 90, then a level of exactly VOICE_THRESHOLD on every later read.
		// Neither may start a recording, and this is checked over more than 20 reads.
		micLevels = new int[] { 90, 90, PlayScreen.VOICE_THRESHOLD };
		launch();
		waitFor("samples", () -> reads.get() > 20);
		assertFalse(screen.isRecording());
	}

	@Test
	public void mutedMicDoesNotRecord() throws Exception {
		launch();
		// The click turns the mic off. Reads must still go on afterwards, or the wait for 20 more
		// below times out.
		screen.micButton.performClick();
		assertFalse(screen.isMicEnabled());
		// Loud input arrives only after muting, so any recording would come from it.
		micLevels = new int[] { 90 };
		int before = reads.get();
		waitFor("samples", () -> reads.get() > before + 20);
		assertFalse(screen.isRecording());
	}

	@Test
	public void idleScreenSwitchesVoiceAndCartoon() throws Exception {
		launch();
		// After 19 s of idleness and a 200 ms pause there is no switch and lastTouchTime is
		// untouched. The 21 s below does switch, so the idle limit lies between the two.
		long idleSince = System.currentTimeMillis() - 19 * 1000;
		screen.lastTouchTime = idleSince;
		sleep(200);
		assertEquals(idleSince, screen.lastTouchTime);
		// A second idle switch within 60 s of the first takes the other rate pair and its cartoon.
		int[] rates = new int[2];
		String[] videos = new String[2];
		for (int i = 0; i < 2; i++) {
			// initPlayer's last step posts the cartoon, which sets isPlaying: then the switch is done.
			screen.isPlaying = false;
			screen.lastTouchTime = System.currentTimeMillis() - 21 * 1000;
			waitFor("the switch", () -> screen.isPlaying);
			rates[i] = screen.audioRecord.getSampleRate();
			videos[i] = shadowOf(screen.videoView).getVideoURIString();
			// Finds which pair the rate belongs to. Any other rate fails the next assert, which
			// compares it against pair 0.
			int pair = rates[i] == screen.recordRates[1] ? 1 : 0;
			assertEquals(screen.recordRates[pair], rates[i]);
			assertTrue(videos[i].endsWith("/" + screen.cartoons[pair]));
		}
		// The two switches in a row must use different pairs.
		assertNotEquals(rates[0], rates[1]);
		assertNotEquals(videos[0], videos[1]);
	}

	@Test
	public void rotateButtonSlidesPanelsOutAndIn() {
		launch();
		// The first click hides the panels: buttons are disabled and the rotate button carries an
		// animation while it runs.
		screen.dummyButton.performClick();
		assertFalse(screen.buttonsEnabled);
		assertNotNull(screen.dummyButton.getAnimation());
		// Two seconds of looper time finish the animations, and the panels end shifted right and
		// down.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(screen.dummyButton.getAnimation());
		assertTrue(screen.verticalButtonsRelative.getTranslationX() > 0);
		assertTrue(screen.bottomButtonsRelative.getTranslationY() > 0);
		// The second click enables the buttons again and slides both panels back to zero offset.
		screen.dummyButton.performClick();
		assertTrue(screen.buttonsEnabled);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, screen.verticalButtonsRelative.getTranslationX(), 0);
		assertEquals(0, screen.bottomButtonsRelative.getTranslationY(), 0);
	}

	@Test
	public void backAsksBeforeExit() {
		launch();
		// The negative button closes only the dialog, and the activity keeps running.
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		// The positive button marks the screen destroyed and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.destroyed);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void proDialogOpensStorePageOrCancels() {
		launch();
		// Cancel starts nothing. The positive button opens the pro package's store page by market
		// URI.
		screen.findViewById(R.id.proButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.proButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("market://details?id=com.belnovel.superstar.pro", intent.getDataString());
	}

	@Test
	public void adRefreshShowsLoadedInterstitialAndStoresTime() {
		launch();
		// Lets the first ad load finish before the test looks at it.
		ShadowLooper.idleMainLooper();
		InterstitialAd shown = screen.interstitialAd;
		assertTrue(shown.a());
		// Setting the last shown time one full interval back lets the next refresh show the ad.
		// commit writes synchronously, before looper time moves.
		screen.prefsEditor.putLong("LastInterstitialShownTime", System.currentTimeMillis() - AdUtil.INTERSTITIAL_INTERVAL_MILLIS).commit();
		// After one refresh period the ad held before is shown and replaced by a new instance. The
		// stored show time then makes canShowInterstitial false.
		ShadowLooper.idleMainLooper(PlayScreen.AD_REFRESH_MILLIS, TimeUnit.MILLISECONDS);
		assertFalse(shown.a());
		assertNotSame(shown, screen.interstitialAd);
		long stored = PreferenceManager.getDefaultSharedPreferences(screen).getLong("LastInterstitialShownTime", 0);
		assertTrue(stored > 0);
		assertFalse(AdUtil.canShowInterstitial(screen));
		// The next refresh comes within the interval, so the reloaded ad is kept.
		ShadowLooper.idleMainLooper(PlayScreen.AD_REFRESH_MILLIS, TimeUnit.MILLISECONDS);
		assertTrue(screen.interstitialAd.a());
	}

	@Test
	public void videoCompletionPausesAndStopsRecording() throws Exception {
		launch();
		// A recording is started first, so the completion can be shown to turn auto detection off
		// as well.
		screen.toggleRecording(true);
		assertTrue(screen.getAutoDetect());
		// The completion listener is called directly, with a null player.
		shadowOf(screen.videoView).getOnCompletionListener().onCompletion(null);
		assertFalse(screen.isPlaying);
		assertFalse(screen.getAutoDetect());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(screen.videoView).getCurrentVideoState());
		// The completion adds 1 to POS_XP_COUNT and 1 to the VIDEO_COMPLETED_EVENT count.
		assertEquals(1, count("SELECT SUM(POS_XP_COUNT) FROM APT_SESSION_SCREENS"));
		assertEquals(1, count("SELECT SUM(SIGNIFICANT_EVENT_COUNT) FROM SIGNIFICANT_EVENTS WHERE SIGNIFICANT_EVENT = 'VIDEO_COMPLETED_EVENT'"));
		// The recording closes asynchronously, so the test waits for it instead of asserting at
		// once.
		waitFor("the recording to close", () -> !screen.isRecording());
	}

	@Test
	public void firstSeekAfterPrepareSetsAudioDetected() throws Exception {
		launch();
		// A real MediaPlayer whose shadow knows a 1000 ms source with no preparation delay, so
		// onPrepared can be handed a usable player.
		MediaPlayer player = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("cartoon"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		player.setDataSource("cartoon");
		shadowOf(screen.videoView).getOnPreparedListener().onPrepared(player);
		// Preparing is not enough. Audio counts as detected only once the seek completes.
		assertFalse(screen.isAudioDetected());
		shadowOf(player).invokeSeekCompleteListener();
		assertTrue(screen.isAudioDetected());
	}

	@Test
	public void pressedButtonIsTintedUntilReleased() {
		launch();
		// Pressing puts a color filter on the current background drawable, and releasing removes
		// it.
		touch(screen.micButton, MotionEvent.ACTION_DOWN);
		assertNotNull(screen.micButton.getBackground().getCurrent().getColorFilter());
		touch(screen.micButton, MotionEvent.ACTION_UP);
		assertNull(screen.micButton.getBackground().getCurrent().getColorFilter());
	}

}
