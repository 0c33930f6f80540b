/*
 * Wraps the region list in data; the same shape serves provinces and cities.
 */
package com.bratetix.commonapp.pojo.city;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Region list: provinces, or the cities of one province.
 */
public class CityListResponse extends ResponseResult {

    public ArrayList<City> data;
}
