package com.bratetix.commonapp.module.shop.fragment.vip.buy;

import java.io.Serializable;

/**
 * Event posted when a vip or guard purchase succeeded.
 */
public class VipBuyResult implements Serializable {
}
