/*
 * created_at holds seconds, and getCreateTimeMS multiplies by 1000 to give milliseconds. For
 * example, 1500000000 becomes 1500000000000.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class CommentItem implements Serializable {

    public String id;
    public int type;
    public String target_id;
    public long created_at;
    public long updated_at;
    public String refer_id;
    public String content;
    public User user;

    public long getCreateTimeMS() {
        try {
            return created_at * 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
