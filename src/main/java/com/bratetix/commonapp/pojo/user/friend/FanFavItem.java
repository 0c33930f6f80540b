/*
 * One fan or follow relation record; getUser returns user when present and falls back to target,
 * which may also be null.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class FanFavItem implements Serializable {
    public String id;
    public String source;//  fav
    public String updated_at;//  1563435141
    public String created_at;//  1563435141
    public User target;
    public User user;

    public User getUser() {
        if (this.user == null) {
            return this.target;
        }
        return user;
    }
}
