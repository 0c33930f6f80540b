package com.bratetix.commonapp.pojo.shop.top;

import java.io.Serializable;

/**
 * 商城顶部的一个标签；type 决定打开哪个购买页，webview 时打开 url。
 */
public class ShopTopItem implements Serializable {
    public String name;
    public String type;
    public String url;
    public String defaulton;
    public boolean selected;

    public boolean isDefaultOn() {
        return "1".equals(this.defaulton);
    }
}
