/*
 * Serializable raw question whose fields are all strings, with no checks.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * A help question from the server; type is its category's cateid.
 */
public class QuestionData implements Serializable {
    public String id;
    public String title;
    public String type;
    public String url;
}
