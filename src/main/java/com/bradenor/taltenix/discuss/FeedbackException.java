/*
 * Checked exception the adapter throws when a feedback id has no indexed row.
 */
package com.bradenor.taltenix.discuss;

public class FeedbackException extends Exception {

    
    public FeedbackException(String message) {
        super(message);
    }
}
