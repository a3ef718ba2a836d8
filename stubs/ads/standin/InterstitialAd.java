/*
 * Stand-in for the ad SDK's interstitial that PlayScreen shows. Ad services are not rebuilt: it
 * only keeps the loaded state that the app reads. load() finishes on the main looper, as a real
 * load finishes later; b() "shows" it, after which it is no longer loaded.
 */
package ads.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private volatile boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	/** Whether an ad is loaded and can be shown. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad. */
	public void b() {
		Log.i("InterstitialAd", "Interstitial shown");
		loaded = false;
	}

}
