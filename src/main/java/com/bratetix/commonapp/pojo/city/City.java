/*
 * Serializable region record; id, code and pinyin are kept as strings with no checks.
 */
package com.bratetix.commonapp.pojo.city;

import java.io.Serializable;

/**
 * Region entry (province or city) as the region endpoints return it.
 */
public class City implements Serializable {

    public String id;
    public String code;
    public String region_name;
    public String pinyin;
}
