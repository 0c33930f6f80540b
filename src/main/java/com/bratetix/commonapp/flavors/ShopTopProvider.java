/*
 * Builds the shop's tab list locally inside a response object marked with code "200", so it can be
 * used where a server reply is expected. Each tab takes its title from a string resource and a
 * type key such as "zuojia" or "guizu" that callers use to choose the page.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.pojo.shop.top.ShopTopListResponse;

import java.util.ArrayList;

public class ShopTopProvider {
    public static ShopTopListResponse getShopTopList(Resources resources) {
        ShopTopListResponse response = new ShopTopListResponse();
        response.setCode("200");
        ArrayList<ShopTopItem> list = new ArrayList<>();

        ShopTopItem item1 = new ShopTopItem();
        item1.name = resources.getString(R.string.shop_subtitle_zuojia);
        item1.type = "zuojia";// 座驾购买

        ShopTopItem item2 = new ShopTopItem();
        item2.name = resources.getString(R.string.shop_subtitle_lianghao);
        item2.type = "lianghao";// 靓号购买

        ShopTopItem item3 = new ShopTopItem();
        item3.name = resources.getString(R.string.shop_subtitle_vip);
        item3.type = "vip";// vip购买

        ShopTopItem item4 = new ShopTopItem();
        item4.name = resources.getString(R.string.shop_subtitle_guizu);
        item4.type = "guizu";//贵族购买

        ShopTopItem item5 = new ShopTopItem();
        item5.name = resources.getString(R.string.shop_subtitle_charge);
        item5.type = "charge";//充值购买


        // Only the first tab is flagged as the default.
        item1.defaulton = "1";


        // Tabs appear in the order added here: item1, item2, item4.
        list.add(item1);
        list.add(item2);
        list.add(item4);
        response.data = list;
        return response;
    }
}
