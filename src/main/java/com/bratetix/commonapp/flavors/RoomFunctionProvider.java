/*
 * Supplies the entries of the in-room function menu: a full list and a shorter list for video
 * rooms. Each entry is a RoomFunction created with a function constant. It gets a drawable in
 * reson, a second drawable in resno for entries that switch between two looks, a starting ison
 * state and a localized label. Both methods build new objects on every call, so a caller can
 * change ison on the returned entries without affecting lists built later.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunction;

import java.util.ArrayList;

public class RoomFunctionProvider {

    /**
     * Entries are added in display order. The last one, FUNCTION_PK, is present only when the
     * cached config allows it, so the list holds nine or ten entries.
     */
    public static ArrayList<RoomFunction> getRoomFunctions(Resources res) {
        ArrayList<RoomFunction> list = new ArrayList<>();

        // Entries that set only reson use a single drawable, and all of them start with ison true.
        RoomFunction item_guanli = new RoomFunction(RoomFunction.FUNCTION_ADMIN);
        item_guanli.reson = R.drawable.function_admin;
        item_guanli.ison = true;
        item_guanli.name = res.getString(R.string.Function_txt_1);
        list.add(item_guanli);

        RoomFunction item_qiehuan = new RoomFunction(RoomFunction.FUNCTION_CAMERA);
        item_qiehuan.reson = R.drawable.function_camera;
        item_qiehuan.ison = true;
        item_qiehuan.name = res.getString(R.string.Function_txt_2);
        list.add(item_qiehuan);

        RoomFunction item_meiyan = new RoomFunction(RoomFunction.FUNCTION_BEAUTY);
        item_meiyan.reson = R.drawable.function_beauty_on;
        item_meiyan.resno = R.drawable.function_beauty_off;
        item_meiyan.ison = true;
        item_meiyan.name = res.getString(R.string.Function_txt_3);
        list.add(item_meiyan);

        RoomFunction item_meiyan2 = new RoomFunction(RoomFunction.FUNCTION_BEAUTYOP);
        item_meiyan2.reson = R.drawable.function_beauty_op;
        item_meiyan2.ison = true;
        item_meiyan2.name = res.getString(R.string.Function_txt_4);
        list.add(item_meiyan2);

        // FUNCTION_LIGHT, FUNCTION_MIRROR and FUNCTION_PAYMODE are the only entries here that
        // start with ison false; every other two-drawable entry starts true.
        RoomFunction item_qingliang = new RoomFunction(RoomFunction.FUNCTION_LIGHT);
        item_qingliang.reson = R.drawable.function_light_on;
        item_qingliang.resno = R.drawable.function_light_off;
        item_qingliang.ison = false;
        item_qingliang.name = res.getString(R.string.Function_txt_5);
        list.add(item_qingliang);

        RoomFunction item_jingxiang = new RoomFunction(RoomFunction.FUNCTION_MIRROR);
        item_jingxiang.reson = R.drawable.function_mirror_on;
        item_jingxiang.resno = R.drawable.function_mirror_off;
        item_jingxiang.ison = false;
        item_jingxiang.name = res.getString(R.string.Function_txt_6);
        list.add(item_jingxiang);

        // The animate and gift music entries are built with the same drawables and labels as in
        // getVideoRoomFunctions, so a change to one should be made in both.
        RoomFunction item_donghua = new RoomFunction(RoomFunction.FUNCTION_ANIMATE);
        item_donghua.reson = R.drawable.function_animate_on;
        item_donghua.resno = R.drawable.function_animate_no;
        item_donghua.ison = true;
        item_donghua.name = res.getString(R.string.Function_txt_7);
        list.add(item_donghua);

        RoomFunction item_yinyue = new RoomFunction(RoomFunction.FUNCTION_GIFTMUSIC);
        item_yinyue.reson = R.drawable.function_music_on;
        item_yinyue.resno = R.drawable.function_music_off;
        item_yinyue.ison = true;
        item_yinyue.name = res.getString(R.string.Function_txt_8);
        list.add(item_yinyue);

        // The label comes from Function_txt_12, not the next number in sequence, so renumbering
        // the strings needs care.
        RoomFunction item_al = new RoomFunction(RoomFunction.FUNCTION_PAYMODE);
        item_al.reson = R.drawable.function_paymode_on;
        item_al.resno = R.drawable.function_paymode_off;
        item_al.ison = false;
        item_al.name = res.getString(R.string.Function_txt_12);
        list.add(item_al);

        // The config cache is read on every call, so the PK entry reflects the setting at the
        // moment the menu is built. With isPkOn false, the list ends at the pay mode entry.
        if (ConfigCache.getCache(App.getInstance()).isPkOn) {
            RoomFunction item_pk = new RoomFunction(RoomFunction.FUNCTION_PK);
            item_pk.reson = R.drawable.function_pk;
            item_pk.ison = true;
            item_pk.name = res.getString(R.string.Function_txt_10);
            list.add(item_pk);
        }


        return list;
    }

    /**
     * Smaller menu for the viewer's rooms; shares ids 4 and 5 with the full menu, so the same handlers
     * serve both. No 管理 here: a viewer has no room to manage (the anchor's 管理 opens his admin list).
     */
    public static ArrayList<RoomFunction> getVideoRoomFunctions(Resources res) {
        ArrayList<RoomFunction> list = new ArrayList<>();

        // FUNCTION_ANCHORVIDEO appears only in this list and, like the two entries after it,
        // starts with ison true.
        RoomFunction item_vpn = new RoomFunction(RoomFunction.FUNCTION_ANCHORVIDEO);
        item_vpn.reson = R.drawable.function_video_on;
        item_vpn.resno = R.drawable.function_video_off;
        item_vpn.ison = true;
        item_vpn.name = res.getString(R.string.Function_txt_11);
        list.add(item_vpn);

        RoomFunction item_donghua = new RoomFunction(RoomFunction.FUNCTION_ANIMATE);
        item_donghua.reson = R.drawable.function_animate_on;
        item_donghua.resno = R.drawable.function_animate_no;
        item_donghua.ison = true;
        item_donghua.name = res.getString(R.string.Function_txt_7);
        list.add(item_donghua);

        RoomFunction item_yinyue = new RoomFunction(RoomFunction.FUNCTION_GIFTMUSIC);
        item_yinyue.reson = R.drawable.function_music_on;
        item_yinyue.resno = R.drawable.function_music_off;
        item_yinyue.ison = true;
        item_yinyue.name = res.getString(R.string.Function_txt_8);
        list.add(item_yinyue);

        return list;
    }
}
