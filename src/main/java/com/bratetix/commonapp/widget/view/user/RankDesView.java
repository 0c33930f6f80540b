/*
 * Builds a ranking description as one styled line: a label, then a value drawn in btn_color_no,
 * and in the first two overloads a unit name from TxtCache. The mode from setMode picks the label
 * and the unit, so it must be set before setRankDes; changing it later does not rebuild the text.
 * The one-string overload shows a value, the two-string one shows either the user's own value or
 * the gap to the leader, and the three-string one shows an online duration.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import lib.util.StringUtil;

/**
 * 排行榜条目的描述文字控件
 */
public class RankDesView extends AppCompatTextView {

    public static final int MODE_ZHUBO = 0;
    public static final int MODE_TUHAO = 1;
    public static final int MODE_GAME = 2;
    public static final int MODE_ONLINE = 3;

    /**
     * Defaults to MODE_ZHUBO. MODE_ONLINE or any other value leaves both the label and the unit
     * empty in the first two overloads.
     */
    private int mMode = 0;

    public RankDesView(Context context) {
        super(context);
    }

    public RankDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRankDes(String value) {
        String mod_txt = "";
        if (mMode == MODE_ZHUBO) {
            mod_txt = getContext().getResources().getString(R.string.rank_item_des_zhubo);
        } else if (mMode == MODE_TUHAO) {
            mod_txt = getContext().getResources().getString(R.string.rank_item_des_tuhao);
        } else if (mMode == MODE_GAME) {
            mod_txt = getContext().getResources().getString(R.string.rank_item_des_game);
        }

        String danwei = "";
        TxtCache txt = TxtCache.getCache(App.initStack());
        // ZHUBO uses point_name, while TUHAO and GAME both use balance_name.
        if (mMode == MODE_ZHUBO) {
            danwei = txt.point_name;
        } else if (mMode == MODE_TUHAO) {
            danwei = txt.balance_name;
        } else if (mMode == MODE_GAME) {
            danwei = txt.balance_name;
        }

        SpannableString ss = new SpannableString(mod_txt + value + danwei);
        // The span covers only the value. For example, a 4-character label with value "500" colors
        // the text from 4 to 7, leaving the unit uncolored.
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.btn_color_no)), mod_txt.length(), mod_txt.length() + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.setText(ss);
    }

    public void setRankDes(String top1, String myselfValue) {
        String mod_txt = "";
        // An empty top1 shows myselfValue as it is under the top label. Otherwise the number shown
        // is top1 minus myselfValue; for example, 1200 and 900 give 300.
        if (StringUtil.isEmpty(top1)) {
            mod_txt = getContext().getResources().getString(R.string.rank_item_des_top3_top);
        } else {
            mod_txt = getContext().getResources().getString(R.string.rank_item_des_top3_other);
            // Long.valueOf throws NumberFormatException for non-numeric input; it is not caught
            // here and reaches the caller.
            long cha = Long.valueOf(top1) - Long.valueOf(myselfValue);
            myselfValue = String.valueOf(cha);
        }

        String danwei = "";
        TxtCache txt = TxtCache.getCache(App.initStack());
        if (mMode == MODE_ZHUBO) {
            danwei = txt.point_name;
        } else if (mMode == MODE_TUHAO) {
            danwei = txt.balance_name;
        } else if (mMode == MODE_GAME) {
            danwei = txt.balance_name;
        }

        SpannableString ss = new SpannableString(mod_txt + myselfValue + danwei);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.btn_color_no)), mod_txt.length(), mod_txt.length() + myselfValue.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.setText(ss);
    }

    public void setRankDes(String days, String hours, String minutes) {
        // Mode and unit play no part here; the line is the online label followed by the duration
        // parts.
        String textStr = getContext().getResources().getString(R.string.rank_item_des_online);

        String value="";
        // Each part is added only when it is non-empty and not exactly "0". Days "0", hours "5"
        // and minutes "30" give only the hour and minute formats; "00" is not skipped.
        if (!StringUtil.isEmpty(days)&&!"0".equals(days)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_d), days);
        }
        if (!StringUtil.isEmpty(hours)&&!"0".equals(hours)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_h), hours);
        }
        if (!StringUtil.isEmpty(minutes)&&!"0".equals(minutes)) {
            value += String.format(getContext().getResources().getString(R.string.rank_item_des_m), minutes);
        }

        SpannableString ss = new SpannableString(textStr + value);
        // When every part is skipped, the value is empty and the span has zero length, leaving
        // only the label.
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.btn_color_no)), textStr.length(), textStr.length() + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.setText(ss);
    }
}
