/*
 * Bridges Handler messages to an UploadCallback. Only message code 0 reaches onUploadComplete;
 * other codes are ignored.
 */
package com.taltenix.sdk.upload;

import android.os.Handler;
import android.os.Message;

public class UploadHandler extends Handler {
	
	private UploadCallback listener = null;
	
	public UploadHandler(UploadCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
			case 0:
				listener.onUploadComplete();
				break;
		}
	}

}
