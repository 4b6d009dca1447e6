/*
 * Receives Android location updates and copies valid coordinates onto XYPlay's current user. It
 * also offers a static great-circle distance calculation in kilometres.
 */
package com.calroza.xy.platform.sdk.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.model.CurrentUser;

public class LocationGetter implements LocationListener {
    public void onLocationChanged(Location location) {
        CurrentUser me = XYPlay.getInstance().getMe();
        // The location is flagged as initialised before the check. A fix with either coordinate
        // exactly zero still sets the flag but keeps the user's previous coordinates.
        me.setLocationInited(true);
        if ((location.getLatitude() != 0d) && (location.getLongitude() != 0d)) {
            me.setLatitude(location.getLatitude());
            me.setLongitude(location.getLongitude());
        }
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * 根据两点间的经纬度计算距离
     *
     * @param gpsLat1 纬度
     * @param gpsLon1 经度
     * @param gpsLat2 纬度
     * @param gpsLon2 经度
     * @return 距离（公里），任一点为 (0, 0) 时返回 -1
     */

    public static double getDistanceBetweenPoint(double gpsLat1, double gpsLon1,
                                                 double gpsLat2, double gpsLon2) {
        double dis = -1;
        // Only a point with both coordinates exactly zero is rejected here, which is looser than
        // the check in onLocationChanged.
        if (((gpsLat1 != 0) || (gpsLon1 != 0)) && ((gpsLat2 != 0) || (gpsLon2 != 0))) {
            double EARTH_RADIUS = 6378.137;
            double radLat1 = rad(gpsLat1);
            double radLat2 = rad(gpsLat2);
            double a = radLat1 - radLat2;
            // The longitude difference is computed the same way as rad(gpsLon1) - rad(gpsLon2).
            double b = (Math.PI * gpsLon1) / 180.0 - (Math.PI * gpsLon2) / 180.0;
            // This is the haversine formula, and s is the central angle in radians.
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2)
                    * Math.pow(Math.sin(b / 2), 2)));
            // Scaling by the radius 6378.137 gives kilometres. For example, one degree of
            // longitude along the equator is π/180 × 6378.137 ≈ 111.32 km.
            s = s * EARTH_RADIUS;
            return s;
        }
        return dis;
    }


    private static double rad(double deg) {
        return deg * Math.PI / 180.0;
    }
}
