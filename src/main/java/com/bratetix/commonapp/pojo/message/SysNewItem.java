/*
 * Holds one system notice and reformats its full timestamp into a shorter display form.
 */
package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

import lib.util.TimeUtil;
import lib.util.StringUtil;

public class SysNewItem implements Serializable {
    public String id;
    public String num;
    public String title;
    public String pic;
    public String date;
    public String strdate;//yyyy-MM-dd HH:mm:ss
    public String http_address;

    //yyyy-MM-dd HH:mm:ss 格式的时间转成 MM-dd HH:mm:ss
    public String getStrdate() {
        // An empty strdate falls back to the current time in the same MM-dd HH:mm:ss form instead
        // of failing to parse.
        if(StringUtil.isEmpty(strdate)){
            return TimeUtil.formatNow("MM-dd HH:mm:ss");
        }
        return TimeUtil.format(TimeUtil.parse(strdate, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm:ss");
    }
}
