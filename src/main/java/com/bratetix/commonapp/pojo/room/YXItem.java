/*
 * Serializable tag; compare ischoose with "1", because it is text and not a boolean.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

/**
 * Impression tag; ischoose is "1" when chosen, "0" otherwise.
 */
public class YXItem implements Serializable {

    public String id;
    public String name;
    public String ischoose;
}
