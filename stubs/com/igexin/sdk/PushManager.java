/*
 * Stand-in for the closed Getui push SDK's PushManager. The real SDK keeps a connection to its
 * push service and hands messages to the app's receiver as broadcasts (action 10001 with a
 * payload, 10002 with the client id). Here a broadcast to the receiver is the whole delivery, so
 * this only answers the receipt the receiver sends back for a delivered message.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** A receipt can be sent only for a message that came with its task and message ids. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // No receipt is sent, unlike in the SDK.
        return context != null && taskId != null && messageId != null;
    }
}
