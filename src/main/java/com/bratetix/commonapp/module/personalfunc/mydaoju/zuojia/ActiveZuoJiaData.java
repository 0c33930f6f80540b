/*
 * Its only field, zuojiaid, stays null unless the poster fills it in.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

/**
 * Posted after a mount was activated; zuojiaid is its item id.
 */
public class ActiveZuoJiaData {
    public String zuojiaid;
}
