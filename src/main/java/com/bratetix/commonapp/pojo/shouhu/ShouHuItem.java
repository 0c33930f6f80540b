/*
 * Holds one guard package option with an id, name, price, validity in days and a selection flag.
 */
package com.bratetix.commonapp.pojo.shouhu;

import java.io.Serializable;

public class ShouHuItem implements Serializable {
    public String id;
    public String name;
    public String price;
    public String validity;//有效期，以天时间显示
    public boolean selected;
}
