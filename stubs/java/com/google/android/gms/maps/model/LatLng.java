/*
 * Stand-in for the Google Maps position type (see com.google.android.gms.maps.MapView).
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
