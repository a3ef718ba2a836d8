/*
 * Called by UploadHandler when an upload result is ready to read.
 */
package com.taltenix.sdk.upload;

public interface UploadCallback {
	
	public void onUploadComplete();

}
