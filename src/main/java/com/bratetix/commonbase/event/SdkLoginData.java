/*
 * Serializable record of one third-party login attempt: sdk_platform holds one of the platform
 * codes, sdk_status one of the status codes, and the string fields carry the user identity and
 * token from that platform.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * sdk第三方登录数据集合
 */
public class SdkLoginData implements Serializable {

    public static final int QQ = 0;
    public static final int WX = 1;
    public static final int SINA = 2;
    public static final int GOOGLE = 3;
    public static final int FACEBOOK = 4;

    public int sdk_platform;//第三方平台
    public int sdk_status;//登录状态
    /**
     * Status codes for sdk_status; they reuse the numbers 0 to 3 that the platform codes also use,
     * so the two fields must not be swapped.
     */
    public static final int START = 0;
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;
    public static final int CANCEL = 3;

    public String openid;//字符串类型，每个平台独自拥有的id
    public String unionid;//字符串类型，多个平台通用的id
    public String profile_image_url;//头像地址
    public String screen_name;//用户昵称
    public String gender;
    public String access_token;
}
