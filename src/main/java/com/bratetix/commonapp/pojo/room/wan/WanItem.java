/*
 * Serializable item; check money for "-1" and for empty before parsing it as a price.
 */
package com.bratetix.commonapp.pojo.room.wan;

import java.io.Serializable;

/**
 * One room play (wan) item; money "-1" or empty means the default price.
 */
public class WanItem implements Serializable {

    public String id;
    public String title;
    public String introduce;
    public String money;
}
