/*
 * Holds one selectable tag with its own id and name, plus an associated gift id, gift name and
 * image.
 */
package com.bratetix.commonapp.pojo.tag;

import java.io.Serializable;

public class TagItem implements Serializable {

    public String gift_name;
    public String id;
    public String name;
    public String gift_id;
    public String img;

    public boolean selected;
}
