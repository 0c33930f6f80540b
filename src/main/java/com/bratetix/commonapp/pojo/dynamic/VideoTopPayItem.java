/*
 * Serializable option; giftprice stays a string, so any arithmetic needs parsing by the caller.
 */
package com.bratetix.commonapp.pojo.dynamic;

import java.io.Serializable;

/**
 * One paid option for pinning a video; isSelected is client-side state.
 */
public class VideoTopPayItem implements Serializable {

    public String id;
    public String giftname;
    public String giftprice;
    public boolean isSelected;
}
