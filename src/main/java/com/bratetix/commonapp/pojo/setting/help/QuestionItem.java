/*
 * Flattened entry ready for display; typeid comes from QuestionData.type and typename from the
 * matching QuestionCate.name.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * An entry of the help list, made of a QuestionData and its category's name.
 */
public class QuestionItem implements Serializable {
    public String id;
    public String title;
    public String typeid;
    public String typename;//category name
    public String url;
}
