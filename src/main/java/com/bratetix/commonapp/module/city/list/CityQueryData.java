package com.bratetix.commonapp.module.city.list;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to fill the local region tables.
 */
public class CityQueryData implements Serializable {
}
