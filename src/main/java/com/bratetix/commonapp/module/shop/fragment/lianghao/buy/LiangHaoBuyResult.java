package com.bratetix.commonapp.module.shop.fragment.lianghao.buy;

import java.io.Serializable;

/**
 * Event posted when a number purchase succeeded.
 */
public class LiangHaoBuyResult implements Serializable {
}
