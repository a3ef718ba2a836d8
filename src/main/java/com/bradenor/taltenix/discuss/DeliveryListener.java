package com.bradenor.taltenix.discuss;

/**
 * Implemented by FeedbackManager to store delivery after the server returns errorCode 0.
 */
public interface DeliveryListener {

    // This method will be called 
    // when the feedback was delivered.
    public void onDelivered(int feedbackId);


}
