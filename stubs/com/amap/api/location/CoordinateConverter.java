// Stand-in for the AMap coordinate helper (com.amap.api.location.CoordinateConverter): AMap's data
// covers mainland China, so a point counts as covered when it lies in China's bounding box
// (latitude 3.86..53.56, longitude 73.66..135.05), a rough test that also takes in some neighbours.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.56 && longitude >= 73.66 && longitude <= 135.05;
    }
}
