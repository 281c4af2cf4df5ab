package com.garveto.utility.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point of today's route, latitude and longitude kept as the text they were stored as.
 */
public class LAtLng {
    private final String lat;
    private final String lng;

    public LAtLng(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public LatLng getLatLong() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }
}
