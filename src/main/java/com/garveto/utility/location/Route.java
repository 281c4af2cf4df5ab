package com.garveto.utility.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A route found by DirectionFinder.
 */
public class Route {
    /** End location of the route's last leg. */
    public LatLng endLocation;
}
