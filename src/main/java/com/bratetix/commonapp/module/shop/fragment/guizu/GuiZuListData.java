/*
 * EventBus payload for the list query; guizuInfo stays null when the query fails.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;

import java.io.Serializable;

public class GuiZuListData implements Serializable {
    public GuiZuBuyListResponse guizuInfo;
}
