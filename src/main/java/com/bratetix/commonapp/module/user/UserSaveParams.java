/*
 * Holds profile fields as plain strings, birthday and height included, without validation or
 * conversion.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

public class UserSaveParams implements Serializable{
    public String emotion;
    public String height;
    public String job;
    public String gender;
    public String summary;
    public String birthday;
    public String province;
    public String city;
    public String xingge;
    public String recommend;
    public String nickname;
}
