/*
 * Serializable category; questions are joined to it where the cateid and type strings are equal.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * A category of help questions; cateid matches QuestionData.type.
 */
public class QuestionCate implements Serializable {
    public String cateid;
    public String name;
}
