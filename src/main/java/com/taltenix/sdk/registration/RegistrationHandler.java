package com.taltenix.sdk.registration;

import android.os.Handler;
import android.os.Message;

/**
 * Calls the callback with its flag (1 device, 2 app) when the registration fetch sends message 0.
 */
public class RegistrationHandler extends Handler {

	private RegistrationCallback callback = null;
	private int flags = 0;

	public RegistrationHandler(RegistrationCallback callback, int flags) {
		this.callback = callback;
		this.flags = flags;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
			case 0:
				callback.onRegistrationResponse(flags);
				break;
		}
	}

}
