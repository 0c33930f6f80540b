/*
 * Serializable pair of picture addresses, so that it can be put into an Intent or a Bundle as an
 * extra.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import java.io.Serializable;

/**
 * One picture for the large-picture viewer: the full-size url and its thumbnail url.
 */
public class PicItem implements Serializable {
    public String large;
    public String thum;
}
