/*
 * Carries one room advertisement entry: an image with its width scale and target address. The TAG_
 * constants name the kinds of action an entry can open, such as an in-app web view or the system
 * browser.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class RoomAdv implements Serializable {
    public static final String TAG_SVGA_EMOJI = "emoji_svga";
    public static final String TAG_LCWEB = "webview";
    public static final String TAG_SYSWEB = "browser";
    public static final String TAG_OPENGUIZU = "openguizu";
    public static final String TAG_OPENGAME = "opengame";
    public static final String TAG_OPENSHOUHU = "openshouhu";

    public String x;
    public String y;
    public String app_open;
    public String img;
    public String img_w_scale;
    public String address;
    public String uimgh;
}
