/*
 * Turns a Handler message into a refresh call: a message whose what is 0 calls refresh on the
 * given Refreshable, and any other code is ignored.
 */
package com.bradenor.taltenix.discuss;

import android.os.Handler;
import android.os.Message;

public class FeedbackHandler extends Handler {
    private Refreshable refresher = null;


    public FeedbackHandler(Refreshable refresher) {
        this.refresher = refresher;
    } // end constructor - 1

    @Override
    public void handleMessage(Message response) {
        int state = response.what;
        switch (state) {
            case 0:
                refresher.refresh();
                break;
        }
    } // end handleMessage
}
