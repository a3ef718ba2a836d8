package com.bradenor.taltenix.discuss;

/**
 * Receives the results of a feedback request. signalErrors carries the request's reportErrors flag
 * unchanged.
 */
public interface FeedbackCallback {


    // Called when the server had respond
    // Feedback error code is checked against 0 (SUCCESS)
    void onResponse(int status, long viewedTime, String replyText, int feedbackId, long responseTime, String responseAuthor, boolean signalErrors);

    // Called when feedback was sent
    void onSent(int feedbackId, long deliveryTime);

    // Called when handling a server response has finished,
    // also after an error
    void onFinished(boolean signalErrors);

} // end 'FeedbackCallback' Interface
