package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener (AMap location SDK, not served).
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
