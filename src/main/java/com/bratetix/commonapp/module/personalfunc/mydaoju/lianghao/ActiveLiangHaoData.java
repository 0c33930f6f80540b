/*
 * Its only field is a string id that stays null unless the poster sets it.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

/**
 * Posted after a number was activated; lianghaoid is its item id.
 */
public class ActiveLiangHaoData {
    public String lianghaoid;
}
