/*
 * Describes one purchasable special number with its price, validity period and currency type, and
 * builds a price label from them.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class LianghaoItem implements Serializable {
    public String id;
    public String price;//实际投币数，缺少格式化
    public String aging;//有效期，以年的时间显示
    public String aging_unit;//年、月、天
    public String haoma;//靓号
    public String buy_type;//币种

    /**
     * For example, price "100" with aging_unit "年" gives "100", then the unit, then "/年". A null
     * price or aging_unit appears as the text "null".
     */
    public String getPriceInfo() {
        return price + getPriceUnit() + "/" + aging_unit;
    }

    /**
     * Only "money" selects money_name; "jinbi", null and every other value use balance_name.
     */
    public String getPriceUnit() {
        TxtCache cache = TxtCache.getCache(App.initStack());
        if ("jinbi".equals(buy_type)) {
            return cache.balance_name;
        } else if ("money".equals(buy_type)) {
            return cache.money_name;
        }
        return cache.balance_name;
    }

    /**
     * True only when price is non-empty and not exactly "0".
     */
    public boolean isLiangHao() {
        if (StringUtil.isEmpty(price)) {
            return false;
        }
        return !"0".equals(price);
    }
}
