package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * 服务器返回的一个帮助问题；type 是所属分类的 cateid。
 */
public class QuestionData implements Serializable {
    public String id;
    public String title;
    public String type;
    public String url;
}
