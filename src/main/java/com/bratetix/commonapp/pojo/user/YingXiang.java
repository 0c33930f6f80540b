/*
 * Serializable id and name pair, both kept as text.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * An impression tag of an anchor.
 */
public class YingXiang implements Serializable {
    public String id;
    public String name;
}
