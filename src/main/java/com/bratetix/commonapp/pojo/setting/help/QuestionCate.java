package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * 帮助问题的分类，cateid 对应 QuestionData.type。
 */
public class QuestionCate implements Serializable {
    public String cateid;
    public String name;
}
