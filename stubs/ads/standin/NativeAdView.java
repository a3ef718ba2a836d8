/*
 * Stand-in for the ad SDK's native ad view that fills PlayScreen's ad slot. Ad services are not
 * rebuilt: it shows a plain labelled placeholder for the given ad mode.
 */
package ads.standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeAdView extends TextView {

	public NativeAdView(Context context, int mode) {
		super(context);
		setText("Ad " + mode);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFE082);
	}

}
