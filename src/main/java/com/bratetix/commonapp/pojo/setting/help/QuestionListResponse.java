package com.bratetix.commonapp.pojo.setting.help;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 帮助问题列表：data 为问题，cate 为分类。
 */
public class QuestionListResponse extends ResponseResult {

    public ArrayList<QuestionData> data;
    public ArrayList<QuestionCate> cate;
}
