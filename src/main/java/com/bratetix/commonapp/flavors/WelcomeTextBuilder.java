/*
 * Builds a colored welcome line from a WelcomInfo: a noble prefix, a welcome word with the source
 * tag, a ranking label, the nickname and, when a car name exists, that name. Colors are applied
 * with ForegroundColorSpan ranges computed from the lengths of the pieces before them. The pieces
 * must therefore be joined in exactly the order the offsets assume.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.bratetix.commonapp.R;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.WelcomInfo;

import lib.util.StringUtil;

public class WelcomeTextBuilder {

    public static SpannableString buildWelcomeText(String noble, WelcomInfo info, Resources resource) {
        SpannableString span;
        // Stays empty unless top is "1", "2" or "3". Each label ends with a space to separate it
        // from the nickname, and an empty label gives a zero-length span.
        String paiming = "";
        TopInfo topinfo = info.getTopinfo();
        if (topinfo != null) {
            if ("1".equals(topinfo.top)) {
                paiming = "榜一 ";
            } else if ("2".equals(topinfo.top)) {
                paiming = "榜二 ";
            } else if ("3".equals(topinfo.top)) {
                paiming = "榜三 ";
            }
        }
        String username = info.getUserinfo().getNickname();
        String car = info.getCar().getGiftname();

        // An empty source becomes a single space and any other source gets a space appended, so hy
        // always ends with a space.
        String tag = info.source;
        if (StringUtil.isEmpty(tag)) {
            tag = " ";
        } else {
            tag += " ";
        }

        if (StringUtil.isEmpty(car)) {
            String hy = "欢迎" + tag;
            span = new SpannableString(noble + hy + paiming + username + " 进入房间");
            // The noble prefix keeps the default color; the ranking span starts right after noble
            // and hy.
            span.setSpan(new ForegroundColorSpan(resource.getColor(R.color.room_message_5)), noble.length() + hy.length(), noble.length() + hy.length() + paiming.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(resource.getColor(R.color.room_message_1)), noble.length() + hy.length() + paiming.length(), noble.length() + hy.length() + paiming.length() + username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String hy = "欢迎" + tag;
            span = new SpannableString(noble + hy + paiming + username + " 乘坐 " + car + " 进入房间");
            span.setSpan(new ForegroundColorSpan(resource.getColor(R.color.room_message_5)), noble.length() + hy.length(), noble.length() + hy.length() + paiming.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(resource.getColor(R.color.room_message_1)), noble.length() + hy.length() + paiming.length(), noble.length() + hy.length() + paiming.length() + username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The +4 skips the four characters of " 乘坐 " (space, two characters, space). Example:
            // noble "" and tag "VIP " give hy length 6, label "榜一 " covering 6 to 9, nickname
            // "Ann" covering 9 to 12, and the car name starting at 16.
            span.setSpan(new ForegroundColorSpan(resource.getColor(R.color.room_message_2)), noble.length() + hy.length() + paiming.length() + username.length() + 4, noble.length() + hy.length() + paiming.length() + username.length() + 4 + car.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return span;
    }


}
