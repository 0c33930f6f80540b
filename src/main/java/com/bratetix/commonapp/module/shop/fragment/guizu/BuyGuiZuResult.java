package com.bratetix.commonapp.module.shop.fragment.guizu;

import java.io.Serializable;

/**
 * Event posted when the server has answered a nobility purchase.
 */
public class BuyGuiZuResult implements Serializable {
}
