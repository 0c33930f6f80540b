package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * 帮助列表显示用的条目，由 QuestionData 与其分类名拼成。
 */
public class QuestionItem implements Serializable {
    public String id;
    public String title;
    public String typeid;
    public String typename;//分类名
    public String url;
}
