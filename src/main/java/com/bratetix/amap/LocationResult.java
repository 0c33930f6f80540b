/*
 * Event payload posted by LocationHelper; lat and lng hold decimal strings.
 */
package com.bratetix.amap;

import java.io.Serializable;

public class LocationResult implements Serializable {
    public boolean isSuccess;
    public String cityCode;
    public String cityName;
    public String lat;
    public String lng;
}
