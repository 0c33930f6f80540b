/*
 * Single-field event; a null list signals failure, while an empty list is a valid answer with no
 * entries.
 */
package com.bratetix.commonapp.module.setting.help;

import com.bratetix.commonapp.pojo.setting.help.QuestionItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Help questions posted by QuestionListHelper; list is null when the request failed.
 */
public class QuestionListData implements Serializable {
    public ArrayList<QuestionItem> list;
}
