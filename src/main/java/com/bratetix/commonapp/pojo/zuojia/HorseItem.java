/*
 * A mount offered for sale, with price, validity unit, payment type and images, plus helpers that
 * build its file name and price label.
 */
package com.bratetix.commonapp.pojo.zuojia;

import android.text.TextUtils;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

public class HorseItem implements Serializable {
    public String name;
    public String id;

    public String price;
    public String aging;//有效期
    public String aging_unit;//有效期单位
    public String buy_type;//支付方式 money=RMB jinbi=金币
    public String images;
    public String type; //默认坐骑为1 非默认为0
    public String typeid;
    public String typename;
    public String typeimages;
    public String filename;
    public boolean isInVisible;

    public boolean isfirstcolumn;
    public int p_position;

    public String need_exp;
    public String uptime;



    public String newpwd;
    public String getFileName() {
        if (TextUtils.isEmpty(filename)) {
            // Falls back to id and writes it into filename, so the fallback is kept once taken.
            filename = id;
        }
        return filename;

    }
    public String getPriceInfo() {
        // Example: price "100", buy_type "jinbi" and aging_unit "month" give "100" + balance_name
        // + "/month".
        return price + getPriceUnit() + "/" + aging_unit;
    }

    public String getPriceUnit() {
        // Reads the text cache on every call. Only "money" picks money_name; "jinbi", null or any
        // other value pick balance_name.
        TxtCache cache = TxtCache.getCache(App.initStack());
        if ("jinbi".equals(buy_type)) {
            return cache.balance_name;
        } else if ("money".equals(buy_type)) {
            return cache.money_name;
        } else {
            return cache.balance_name;
        }
    }

}
