/*
 * Serializable pair of a title and the address that is opened for it.
 */
package com.bratetix.commonapp.pojo.setting.about;

import java.io.Serializable;

/**
 * One entry of the about page; a tap opens http_address in the web page.
 */
public class AboutItem implements Serializable {
    public String title;
    public String http_address;
}
