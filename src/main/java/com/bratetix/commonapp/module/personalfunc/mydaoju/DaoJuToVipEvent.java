/*
 * Serializable event carrying one int tag, meant to be DAOJU_TO_PERSONAL (0) or PERSONAL_TO_SHOP
 * (1), which MyDaoJuActivity posts on EventBus.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju;

import java.io.Serializable;

public class DaoJuToVipEvent implements Serializable {

    public static final int DAOJU_TO_PERSONAL = 0;
    public static final int PERSONAL_TO_SHOP = 1;

    /**
     * @see #DAOJU_TO_PERSONAL
     * @see #PERSONAL_TO_SHOP
     */
    public int tag;

    public DaoJuToVipEvent(int tag) {
        this.tag = tag;
    }

}
