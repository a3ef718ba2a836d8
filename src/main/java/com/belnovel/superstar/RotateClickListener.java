/*
 * Toggles the button panels. When buttonsEnabled is true, it spins dummyButton and slides the
 * vertical and bottom panels out; otherwise it plays the reverse spin and slides them back in.
 * Each branch posts a task that clears the animation two seconds later.
 */
package com.belnovel.superstar;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class RotateClickListener implements View.OnClickListener {
	
	RotateClickListener(final PlayScreen screen) {
		this.screen = screen;
	}
	
	final PlayScreen screen;

	@Override
	public void onClick(View v) {
		if(screen.buttonsEnabled) {
			Animation animRotate = AnimationUtils.loadAnimation(screen.context, R.anim.rotation_anim);
	        screen.dummyButton.startAnimation(animRotate);
	        
	        // After 2000 ms the rotation is cleared from dummyButton, so the button returns to its
	        // unanimated state.
	        new Handler().postDelayed(new RotateOutClearTask(this), 2*1000);
	        
        	Log.d(screen.TAG, "Im here to animate OUT");
        	screen.animateOutVertical(screen.verticalButtonsRelative);
        	screen.animateOutBottom(screen.bottomButtonsRelative);
		}
		else {
			Animation animRotate = AnimationUtils.loadAnimation(screen.context, R.anim.reverse_rotation_anim);
	        screen.dummyButton.startAnimation(animRotate);
	        
	        new Handler().postDelayed(new RotateInClearTask(this), 2*1000);
	        
	        Log.d(screen.TAG, "Im here to animate IN");
	        screen.animateInVertical(screen.verticalButtonsRelative);
        	screen.animateInBottom(screen.bottomButtonsRelative);
		}
	}
	
}
