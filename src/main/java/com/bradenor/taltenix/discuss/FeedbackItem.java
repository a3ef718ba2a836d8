/*
 * Holds one row of the discussion, either a feedback or a response, with the text, id, collapse
 * flag and timestamps the adapter shows. The constructor stores its timestamp as responseTime or
 * createdTime depending on the kind. It keeps sent and viewed times only for feedback and the
 * author only for responses, and the other fields keep their defaults.
 */
package com.bradenor.taltenix.discuss;

public class FeedbackItem  {

    public boolean response = true;
    public String text = "";

    /**
     * Stays -1 until the constructor sets it; a response carries the id of the feedback it
     * answers, which is how the adapter places it under that feedback.
     */
    private int  feedbackId = -1;
    /**
     * True once a feedback has its response in the next row; insertFeedback reads it to overwrite
     * that row rather than add one.
     */
    private boolean collapsed = false;
    private boolean hasResponse = false;
    private boolean acknowledged = false;
    private long responseTime = 0;
    private long createdTime =  0;
    /**
     * 0 means not yet sent or viewed; the adapter treats only values above 0 as set.
     */
    private long sentTime = 0;
    private long viewedTime = 0;
    private String responseAuthor = "";


    public FeedbackItem(
            boolean isResponse, String comment, int id, boolean collapsed, boolean acknowledged,
            long timeStamp, long delivered, long viewed, String author)
    {
        this.response = isResponse;
        this.text =     comment;
        this.feedbackId = id;
        this.collapsed = collapsed;
        this.acknowledged = acknowledged;
        // timeStamp is the response time for a response and the creation time for a feedback.
        // delivered and viewed apply only to feedback; author applies only to responses.
        if (isResponse) {
            this.responseTime = timeStamp;
            this.responseAuthor = author;
        } else {
            this.createdTime = timeStamp;
            this.sentTime = delivered;
            this.viewedTime = viewed;
        }

        if (isResponse) hasResponse = true;
    } // end constructor

    public int getFeedbackId( ) {
        return feedbackId;
    } // end method

    public void setViewedTime(long viewedTime) {
        this.viewedTime = viewedTime;
    } // end method

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    } // end method

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    } // end method

    public boolean isCollapsed( ) {
        return collapsed;
    } // end method

    public long getResponseTime() {
        return responseTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getResponseAuthor() {
        return responseAuthor;
    }

    public long getViewedTime() {
        return viewedTime;
    }
}
