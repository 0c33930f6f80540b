/*
 * Requests a single high-accuracy location fix through the AMap client and broadcasts the outcome
 * on the default EventBus as a LocationResult. The constructor sets the options and listener once,
 * and startLocation triggers a request. The listener fills the static lastResult, posts it and
 * stops the client. destroy unregisters and destroys the client and clears the singleton, so a
 * later getInstance builds a new helper. postStatus posts a fresh LocationStatus event that does
 * not depend on location.
 */
package com.bratetix.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.greenrobot.eventbus.EventBus;

public class LocationHelper {
    private AMapLocationClient locationClient;
    private static LocationHelper instance;
    private AMapLocationClientOption clientOption;

    /**
     * Static, so it is reused across fixes and instances: the same object is posted each time, and
     * a failed fix keeps the previous city and coordinates with isSuccess false.
     */
    private static LocationResult lastResult;

    public LocationHelper(Context context) {
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        // One fix per request; the listener also calls stopLocation after each result.
        clientOption.setOnceLocation(true);
        clientOption.setWifiActiveScan(true);
        clientOption.setMockEnable(false);
        clientOption.setInterval(5000);
        locationClient.setLocationOption(clientOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * The context is used only when the first instance is created.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void destroy() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.onDestroy();
        // Only clears the singleton when this object is it, so destroying a separately constructed
        // helper leaves the shared one intact.
        if (instance == this) {
            instance = null;
        }
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (lastResult == null) {
                lastResult = new LocationResult();
            }
            // Error code 0 is treated as success; a null location or any other code marks failure.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                lastResult.cityCode = aMapLocation.getCityCode();
                lastResult.cityName = aMapLocation.getCity();
                // Coordinates are stored as strings, e.g. latitude 39.9 becomes "39.9".
                lastResult.lat = String.valueOf(aMapLocation.getLatitude());
                lastResult.lng = String.valueOf(aMapLocation.getLongitude());

                lastResult.isSuccess = true;
            } else {
                lastResult.isSuccess = false;
            }
            // Posted on failure too, so subscribers must check isSuccess.
            EventBus.getDefault().post(lastResult);

            stopLocation();
        }
    };

    public static void postStatus() {
        LocationStatus status = new LocationStatus();
        EventBus.getDefault().post(status);
    }

}
