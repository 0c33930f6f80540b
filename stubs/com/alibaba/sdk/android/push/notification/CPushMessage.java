package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for Aliyun push's CPushMessage (alicloud-android-push, not served): a pass-through
 * message.
 */
public class CPushMessage {
    private final String title;
    private final String content;

    /**
     * Holds only title and content, unlike the real message, which also carries ids.
     */
    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
