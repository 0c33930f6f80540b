package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * 主播印象标签。
 */
public class YingXiang implements Serializable {
    public String id;
    public String name;
}
