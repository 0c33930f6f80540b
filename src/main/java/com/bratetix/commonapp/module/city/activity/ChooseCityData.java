/*
 * Plain mutable event holding the picked city's id, code and name as strings, with no checks on
 * them.
 */
package com.bratetix.commonapp.module.city.activity;

import java.io.Serializable;

/**
 * Event posted by the city picker; isChoosed is false when the user backed out without a choice.
 */
public class ChooseCityData implements Serializable {
    public boolean isChoosed;
    public String cityId;
    public String cityCode;
    public String cityName;
}
