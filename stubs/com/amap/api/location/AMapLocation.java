// Stand-in for the AMap location result (com.amap.api.location.AMapLocation): an Android Location
// with an error code (0 = a fix; see AMapLocationClient for the others).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOLOCATION = 13;

    private final int errorCode;

    public AMapLocation(Location location) {
        super(location);
        this.errorCode = LOCATION_SUCCESS;
    }

    public AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
