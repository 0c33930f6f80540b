/*
 * Keeps the post id with the count and the likers; likenum is held as a string exactly as it was
 * given.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying a post's like count and the first few likers.
 */
public class LikersData implements Serializable {
    public String dynamicid;
    public String likenum;
    public ArrayList<User> likers;
}
