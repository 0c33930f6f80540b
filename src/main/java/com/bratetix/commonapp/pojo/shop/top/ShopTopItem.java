/*
 * Serializable tab; defaulton is text and is read only through isDefaultOn.
 */
package com.bratetix.commonapp.pojo.shop.top;

import java.io.Serializable;

/**
 * A tab at the top of the shop; type decides which purchase page opens, webview opens url.
 */
public class ShopTopItem implements Serializable {
    public String name;
    public String type;
    public String url;
    public String defaulton;
    public boolean selected;

    /**
     * Only the exact "1" gives true; null, "0" and "true" all give false.
     */
    public boolean isDefaultOn() {
        return "1".equals(this.defaulton);
    }
}
