/*
 * The two lists arrive separately and are linked only through QuestionData.type and
 * QuestionCate.cateid.
 */
package com.bratetix.commonapp.pojo.setting.help;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Help questions: data the questions, cate the categories.
 */
public class QuestionListResponse extends ResponseResult {

    public ArrayList<QuestionData> data;
    public ArrayList<QuestionCate> cate;
}
