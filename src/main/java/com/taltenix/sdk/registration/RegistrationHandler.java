package com.taltenix.sdk.registration;

import android.os.Handler;
import android.os.Message;

/**
 * Calls the callback with its request type (1 device, 2 app) when the registration fetch sends message 0.
 */
public class RegistrationHandler extends Handler {

	private RegistrationCallback callback = null;
	private int requestType = 0;

	public RegistrationHandler(RegistrationCallback callback, int requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
			case 0:
				callback.onRegistrationResponse(requestType);
				break;
		}
	}

}
