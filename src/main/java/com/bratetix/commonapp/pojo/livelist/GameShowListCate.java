/*
 * Serializable group; catename_phone is the label, and data holds the LiveItem rooms of this
 * category.
 */
package com.bratetix.commonapp.pojo.livelist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game-show category with the live rooms under it.
 */
public class GameShowListCate implements Serializable {

    public String id;
    public String catename_phone;
    public ArrayList<LiveItem> data;
}
