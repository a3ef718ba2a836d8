/*
 * Touch feedback for any view: on press it tints the view's background with a translucent white
 * filter, and on release, cancel or any other action it clears the filter. Failures such as a view
 * without a background are logged rather than thrown.
 */
package com.bradenor.touch;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchEffectListener implements View.OnTouchListener {
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
        case MotionEvent.ACTION_DOWN:
        	try {
        		v.getBackground().setColorFilter(0x45FFFFFF, PorterDuff.Mode.SRC_ATOP);
        		v.invalidate();
        	} catch (Exception e) {
        		Log.e("TaltenixTouchEffect", "Exception on ActionDown :: " + e.getMessage(), e);
        	}
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	try {
        		v.getBackground().clearColorFilter();
        		v.invalidate();
        	} catch (Exception e) {
        		Log.e("TaltenixTouchEffect", "Exception on ActionCancel :: " + e.getMessage(), e);
        	}
            break;
        default:
        	try {
        		v.getBackground().clearColorFilter();
        		v.invalidate();
        	} catch (Exception e) {
        		Log.e("TaltenixTouchEffect", "Exception while clearing effect :: " + e.getMessage(), e);
        	}
            break;
		}
		
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
