package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for Aliyun push's MessageReceiver (alicloud-android-push, not served): the receiver a
 * pass-through message is delivered to. The stand-in delivers a message only when onReceive is
 * called, with the message in the extras "title" and "content".
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only onMessage is reached here; the real receiver also dispatches notifications to
        // onNotification.
        onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
