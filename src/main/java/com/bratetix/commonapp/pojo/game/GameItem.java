/*
 * Describes one game entry, with image, id, size, room and address fields kept as strings, and
 * builds the URL that opens the game page on ApiUrls.mainHost.
 */
package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.api.ApiUrls;

import java.io.Serializable;

public class GameItem implements Serializable {
    public String imgbig;
    public String name;
    public String icon;
    public String gameid;
    public String full;//是否全屏游戏  1 全屏
    public String height;
    public String touch_height;
    public String browser_url;
    public String room_count;
    public String roomnumber;
    public String http_address;
    public String online;
    /**
     * True only when full is exactly "1"; null or any other value means not full screen.
     */
    public boolean isFullScreenGame() {
        return "1".equals(full);
    }

    /**
     * Values are appended unencoded in a fixed order: uid becomes token, usernumber becomes
     * userid, name becomes usernumber, and the roomnumber argument, not the field, becomes
     * roomnumber. For gameid 7, uid "a", usernumber "9", name "b" and room "3", the tail is
     * v2/goto_game_page?gameid=7&token=a&userid=9&usernumber=b&roomnumber=3&platform=android, and
     * a null argument is appended as "null".
     */
    public String getRealGameUrl(String uid, String usernumber, String name, String roomnumber) {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.mainHost);
        sb.append("v2/goto_game_page");
        sb.append("?gameid=").append(gameid);
        sb.append("&token=").append(uid);
        sb.append("&userid=").append(usernumber);
        sb.append("&usernumber=").append(name);
        sb.append("&roomnumber=").append(roomnumber);
        sb.append("&platform=android");
        return sb.toString();
    }
}
