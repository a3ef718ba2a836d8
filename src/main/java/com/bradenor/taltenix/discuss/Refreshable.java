/*
 * Callback that FeedbackHandler invokes so a request can process its finished fetch.
 */
package com.bradenor.taltenix.discuss;

public interface Refreshable  {
   public void refresh();
}
