/*
 * Holds server-supplied price and ratio settings with fallback defaults, and stores them as one
 * JSON string under the key PRICECACHE in a private SharedPreferences file of the same name. The
 * string setters parse or check their input and substitute the matching default constant when it
 * is unusable, so callers can pass raw server values straight in. getCache reads the stored JSON
 * back through Gson and saveCache writes the whole object, so a typical cycle is getCache, then
 * setters, then saveCache.
 */
package com.bratetix.commonapp.cache.pay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class PriceCache implements Serializable {
    /**
     * The field initializers copy the default constants declared below; as compile-time constants
     * they are ready before any instance exists. Gson builds this class through its implicit
     * no-argument constructor, so keys missing from the stored JSON keep these defaults.
     */
    public float chongzhi_bili = defaultChongzhiBili;
    public String quanfu_hongbao_price = defaultQuanfuHongbaoPrice;
    public String flymsg_price = defaultFlymsgPrice;
    public String announce_price = defaultAnnouncePrice;
    public float duihuan_bili = defaultDuihuanBili;
    /**
     * Has no default; when it holds no text, canPay allows payment.
     */
    public String pay_manual;
    public float balance2_bili;

    public static final float defaultChongzhiBili = 10f;
    public static final String defaultQuanfuHongbaoPrice = "100";
    public static final String defaultFlymsgPrice = "10";
    public static final String defaultAnnouncePrice = "100";
    public static final float defaultDuihuanBili = 0.1f;

    public void setChongzhi_bili(String chongzhi_bili_str) {
        try {
            // Null or non-numeric text throws and lands in the catch, and zero or negative values
            // are replaced too: "abc" or "-3" gives 10, while "2.5" gives 2.5.
            this.chongzhi_bili = Float.valueOf(chongzhi_bili_str);
            if (this.chongzhi_bili <= 0) {
                this.chongzhi_bili = defaultChongzhiBili;
            }
        } catch (Exception e) {
            this.chongzhi_bili = defaultChongzhiBili;
        }
    }

    public void setBalance2_bili(String balance2_bili) {
        try {
            // Parses like setChongzhi_bili, with the same fallback to defaultChongzhiBili on bad
            // or non-positive input; if this setter is never called, the field stays 0.
            this.balance2_bili = Float.valueOf(balance2_bili);
            if (this.balance2_bili <= 0) {
                this.balance2_bili = defaultChongzhiBili;
            }
        } catch (Exception e) {
            this.balance2_bili = defaultChongzhiBili;
        }
    }

    public void setQuanfu_hongbao_price(String quanfu_hongbao_price) {
        // Empty input, as judged by StringUtil.isEmpty, falls back to the default; the price stays
        // text and is not checked to be numeric.
        if (StringUtil.isEmpty(quanfu_hongbao_price)) {
            this.quanfu_hongbao_price = defaultQuanfuHongbaoPrice;
        } else {
            this.quanfu_hongbao_price = quanfu_hongbao_price;
        }
    }

    public void setFlymsg_price(String flymsg_price) {
        if (StringUtil.isEmpty(flymsg_price)) {
            this.flymsg_price = defaultFlymsgPrice;
        } else {
            this.flymsg_price = flymsg_price;
        }
    }

    public void setAnnounce_price(String announce_price) {
        if (StringUtil.isEmpty(announce_price)) {
            this.announce_price = defaultAnnouncePrice;
        }else{
            this.announce_price = announce_price;
        }
    }

    public void setDuihuan_bili(String duihuan_bili_str) {
        try {
            this.duihuan_bili = Float.valueOf(duihuan_bili_str);
            if (this.duihuan_bili <= 0) {
                this.duihuan_bili = defaultDuihuanBili;
            }
        } catch (Exception e) {
            this.duihuan_bili = defaultDuihuanBili;
        }
    }

    public void setPay_manual(String pay_manual) {
        this.pay_manual = pay_manual;
    }

    /**
     * Payment is allowed only when there is no manual-payment text; otherwise getPayTip returns
     * that text for display.
     */
    public boolean canPay() {
        return StringUtil.isEmpty(pay_manual);
    }

    public String getPayTip() {
        return pay_manual;
    }


    public static PriceCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("PRICECACHE", Context.MODE_PRIVATE);
        // An absent key yields "", which leads to a fresh instance with the defaults.
        String result = sp.getString("PRICECACHE", "");
        if (StringUtil.isEmpty(result)) {
            return new PriceCache();
        }
        try {
            Gson gson = new Gson();
            // Malformed JSON throws and is answered with a default instance rather than an error.
            return gson.fromJson(result, PriceCache.class);
        } catch (Exception e) {
            return new PriceCache();
        }
    }

    public static void saveCache(Application app, PriceCache obj) {
        SharedPreferences sp = app.getSharedPreferences("PRICECACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor ed = sp.edit();
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            ed.putString("PRICECACHE", str);
            // commit writes synchronously and its boolean result is ignored; any exception is
            // swallowed, so callers cannot tell whether the save worked.
            ed.commit();
        } catch (Exception e) {
        }
    }


}
