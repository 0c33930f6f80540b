/*
 * Plain record of two message and sender pairs that are shown together on one banner page.
 */
package com.bratetix.commonapp.widget.view.live.vbanner;

import com.bratetix.commonapp.pojo.user.User;

/**
 * One banner page: two loudspeaker messages with their senders; the second may be empty.
 */
public class VBannerItem {
    public String content1;
    public User user1;
    public String content2;
    public User user2;
}
