/*
 * A plain holder; subscribers should check success before reading cover.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.manage;

/**
 * Event posted after an ad image upload; cover is the stored image path when success is true.
 */
public class LQAdvUpCoverData {
    public boolean success;
    public String cover;
}
