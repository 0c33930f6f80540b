/*
 * Copies display settings from a CostumFlyMsgExtra into a FlyMsgItem. Numeric fields go through
 * Integer, Long and Float valueOf, so a value they cannot convert throws and leaves the item
 * partly filled. The filled item drives both the bubble and marquee views.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;

import lib.util.StringUtil;

public class FlyMsgItemFiller {
    public static void fillFlyMsgItem(final CostumFlyMsgExtra extra, FlyMsgItem item) {
        // Only type 2 items get a default message, and only when their message is empty; this runs
        // before any other field is copied.
        if (item.type == 2) {
            if (StringUtil.isEmpty(item.msg)) {
                item.msg = App.initStack().getResources().getString(R.string.redpack_default_msg);
            }
        }

        // bg_url gets the full image URL built from the bg value, while filename keeps the raw
        // value.
        item.bg_url = ApiUrls.getImageUrl(extra.getBg());
        item.filename = extra.getBg();

        item.skiproomnumber = extra.getSkiproomnumber();

        ArrayList<CostumFlyMsgExtra.Colorz> colorzList = extra.getColors();
        // A null or empty list leaves any existing item.colors untouched.
        if (colorzList != null && colorzList.size() != 0) {
            ArrayList<MColor> mColors = new ArrayList<>();
            for (CostumFlyMsgExtra.Colorz colorz : colorzList) {
                MColor mColor = new MColor();
                mColor.color = colorz.getColor();
                mColor.start = Integer.valueOf(colorz.getStart());
                mColor.end = Integer.valueOf(colorz.getEnd());
                mColors.add(mColor);
            }
            item.colors = mColors;
        }

        item.txtsize = Float.valueOf(extra.getSize());
        item.txtcolor = extra.getColor();

        item.paddingleft = Integer.valueOf(extra.getPl());
        item.paddingright = Integer.valueOf(extra.getPr());
        item.paddingtop = Integer.valueOf(extra.getSizeTop());
        item.staytime = Long.valueOf(extra.getStaytime());

        // nl and nr are the left and right slice widths that FlyMsgBubbleView cuts from the
        // background bitmap.
        item.nl = Integer.valueOf(extra.getNl());
        item.nt = Integer.valueOf(extra.getNt());
        item.nr = Integer.valueOf(extra.getNr());
        item.nb = Integer.valueOf(extra.getNb());

        item.positiony = Float.valueOf(extra.getPos());

        item.avatarsize = Integer.valueOf(extra.getAsize());
        item.avatar_marleft = Integer.valueOf(extra.getAleft());
        item.avatar_martop = Integer.valueOf(extra.getAtop());

        item.textscroll = extra.getTxtScroll();
    }
}
