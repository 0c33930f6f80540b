package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (AMap location SDK, not served): a fix with its city, or an
 * error code when there is none (0 is success).
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private String cityCode;
    private String city;

    /**
     * Package-private here, unlike the real class's public constructor and setters.
     */
    AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
