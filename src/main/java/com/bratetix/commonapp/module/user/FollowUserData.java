/*
 * isfollow is a string flag, so compare it with "1" rather than parsing it.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Posted after a follow ("1") or unfollow ("0") of userid succeeded.
 */
public class FollowUserData implements Serializable {
    public String userid;
    public String isfollow;
}
