package com.bratetix.commonapp.module.city.activity;

import java.io.Serializable;

/**
 * Posted when the city list has been read from the database and the adapters can refresh.
 */
public class CityListData implements Serializable {
}
