package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's AMapLocationClient (AMap location SDK, not served): a location device whose
 * position is a setting. The system property {@code amap.location}, as
 * {@code cityCode,cityName,lat,lng} (e.g. {@code 010,北京市,39.9042,116.4074}), is read at each
 * fix; when it is unset or malformed the fix fails with error code 6 (no location). Fixes reach
 * the listeners on the main thread, once or every interval as the option says, until stopped.
 */
public class AMapLocationClient {
    private static final String LOCATION_PROPERTY = "amap.location";
    private static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = readLocation();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else if (started) {
                mainHandler.postDelayed(this, option.getInterval());
            }
        }
    };

    /**
     * The context is ignored here; the real client needs it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        mainHandler.removeCallbacks(locate);
        started = true;
        mainHandler.post(locate);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * No GPS, network or cell lookup happens here. A fix carries only coordinates, city and city
     * code, without the real SDK's address, province or district.
     */
    private static AMapLocation readLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 4) {
            return new AMapLocation(ERROR_CODE_FAILURE_LOCATION);
        }
        AMapLocation location = new AMapLocation(0);
        try {
            location.setLatitude(Double.parseDouble(parts[2].trim()));
            location.setLongitude(Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException e) {
            return new AMapLocation(ERROR_CODE_FAILURE_LOCATION);
        }
        location.setCityCode(parts[0].trim());
        location.setCity(parts[1].trim());
        return location;
    }
}
