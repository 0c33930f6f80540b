/*
 * Takes pass-through messages from the push SDK's MessageReceiver callback, stores the delivering
 * Context, and hands title and content to a subclass hook; the hook's boolean result decides
 * whether a debug line is logged.
 */
package com.bratetix.alipush;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Hands each pass-through message to the app as title and content; a message the app does not
 * consume is only logged.
 */
public abstract class AbsAliPushReceiver extends MessageReceiver {
    private static final String TAG = "AbsAliPushReceiver";
    /**
     * Null until the first onMessage call, then replaced by the Context of each later message.
     */
    private Context context;

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        // Stored before the hook runs, so onPushMessage can call getContext for the message it is
        // handling.
        this.context = context;
        if (!onPushMessage(message.getTitle(), message.getContent())) {
            Log.d(TAG, "message not handled: " + message.getTitle());
        }
    }

    /**
     * The context of the message being handled.
     */
    protected Context getContext() {
        return context;
    }

    /**
     * @return true when the message was consumed
     */
    protected abstract boolean onPushMessage(String title, String content);
}
