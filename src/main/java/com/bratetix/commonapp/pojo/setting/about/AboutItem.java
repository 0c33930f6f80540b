package com.bratetix.commonapp.pojo.setting.about;

import java.io.Serializable;

/**
 * 关于我们的一个条目，点击后用网页打开 http_address。
 */
public class AboutItem implements Serializable {
    public String title;
    public String http_address;
}
