/*
 * Runs PlayScreen under Robolectric with native graphics, against AnalyticsServer on a free local
 * port whose URLs the SDK is pointed at before the activity starts. Microphone reads are answered
 * by a source that paces itself to real time. The main looper is advanced about three seconds in
 * 100 ms steps. Then the view tree's ids and texts and the server's request names are printed, the
 * decor view is drawn to a PNG, the screen's destroyed flag is set and the server is stopped.
 */
package com.belnovel.superstar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradenor.taltenix.server.AnalyticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way Android does, with Robolectric as the host and the analytics server
 * stand-in on 127.0.0.1: launches PlayScreen, keeps it running a few seconds, prints what the
 * screen holds and saves a picture of it to target/play_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AnalyticsServer server = AnalyticsServer.start();
		server.pointSdk();
		// A quiet microphone that delivers its samples in real time.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// Pacing is 16000 samples a second, so a 1600-sample read sleeps 100 ms; the
					// array is left as it is.
					Thread.sleep(size * 1000L / 16000);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		PlayScreen screen = Robolectric.buildActivity(PlayScreen.class).setup().get();
		// Each round sleeps 100 ms of real time, letting other threads run, then runs the
		// main-looper work due within the next 100 ms.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("PlayScreen is running; the screen holds:");
		print(root, "  ");
		System.out.println("Analytics server requests: " + server.requests());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/play_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture saved to target/play_screen.png");
		screen.destroyed = true;
		server.stop();
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only views with an id or text are printed, indented two more spaces per level.
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

}
