/*
 * One contact entry. isFollow is true only when is_fav is "1", so null or any other value counts
 * as not followed.
 */
package com.bratetix.commonapp.pojo.contacts;

import java.io.Serializable;

public class ContactsItem implements Serializable {

    public String userid;
    public String nickname;
    public String usernumber;
    public String avatar;
    public String fav_from;
    public String is_fav; //0未关注  1已关注
    public String mobile;
    public String localname;

    public boolean isFollow() {
        return "1".equals(is_fav);
    }
}
