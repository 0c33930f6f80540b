/*
 * Names one gift category and stores a start and end index with a selection flag; category id
 * "114" marks the doodle category, the same test Gift uses.
 */
package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class GiftCateItem implements Serializable {
    public String giftcateid;
    public String catename;
    public boolean selected;
    public int startindex;
    public int endindex;

    public boolean isTuYaGift(){
        return "114".equals(giftcateid);
    }
}
