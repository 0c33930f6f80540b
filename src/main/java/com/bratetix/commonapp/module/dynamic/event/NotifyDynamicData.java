/*
 * Describes a change to one post: the list fragments add the two counts to the post's own counts
 * and copy any non-empty flags.
 */
package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

public class NotifyDynamicData implements Serializable {
    public String dynamicId;
    public int like_num;
    public int comment_num;
    public String islike;//是否点赞此动态
    public String isbuy;//是否购买了这条动态
}
