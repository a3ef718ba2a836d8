/*
 * Callback interface that receives the request type whose registration response arrived.
 */
package com.taltenix.sdk.registration;

public interface RegistrationCallback {

	public void onRegistrationResponse(int requestType);

}
