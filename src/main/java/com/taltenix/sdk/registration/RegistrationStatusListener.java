/*
 * Listener that reports device registration with its unique id, and app registration.
 */
package com.taltenix.sdk.registration;

public interface RegistrationStatusListener {

	public void onDeviceRegistered(String deviceUniqueId, int registered);

	public void onAppRegistered(int registered);

}
