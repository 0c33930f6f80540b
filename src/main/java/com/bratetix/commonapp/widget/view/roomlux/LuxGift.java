/*
 * Holds one ready-to-play gift: local paths to its animation in one of several formats, an
 * optional sound file, repeat count, design width and, for trail gifts, the screen points and
 * icon.
 */
package com.bratetix.commonapp.widget.view.roomlux;

import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.StringUtil;

public class LuxGift implements Serializable {
    public String giftid;
    public String plist;
    public String flajson;
    public String mp3;
    public String svga;
    public int repeat;
    public float scale;
    public ArrayList<ImagePathFix> imgspath;
    public String giftimg;


    /**
     * True when at least one animation source is set. An mp3 alone does not count, so addGift
     * drops such a gift.
     */
    public boolean isReady() {
        if (!StringUtil.isEmpty(plist)) {
            return true;
        }
        if (!StringUtil.isEmpty(flajson)) {
            return true;
        }
        if (!StringUtil.isEmpty(svga)) {
            return true;
        }
        if (!CollectionUtil.isEmpty(imgspath)) {
            return true;
        }
        return false;
    }
}
