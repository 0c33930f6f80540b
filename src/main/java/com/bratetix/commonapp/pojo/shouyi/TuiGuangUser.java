/*
 * Serializable user summary; every field, counts and times included, is text with no format
 * enforced here.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * A user I brought in.
 */
public class TuiGuangUser implements Serializable {
    public String userid;
    public String usernumber;
    public String nickname;
    public String kaibo_time;//live time
    public String qixia_shows;//anchors under them
    public String regtime;//registration time
}
