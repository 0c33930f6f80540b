/*
 * Plain serializable data for one banner; every field is a string, and the class does no parsing
 * or checks.
 */
package com.bratetix.commonapp.pojo.adv;

import java.io.Serializable;

/**
 * One banner entry; app_open tells how url is opened (browser, gameroom, or the web page).
 */
public class AdvItem implements Serializable {

    public String rank;
    public String app_open;
    public String url;
    public String title;
    public String banner;
}
