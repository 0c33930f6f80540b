/*
 * Carries the tapped tab's position and item as the EventBus selection event.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.topview;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;

import java.io.Serializable;

public class ItemSelectData implements Serializable {

    public int position;
    public GuiZuBuyItem item;
}
