// Stand-in for Google Maps' Polyline: the points it had when added (later changes to its options
// do not show), and remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final List<Polyline> onMap;

    /** Made by GoogleMap.addPolyline; onMap is the map's list this polyline sits in. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onMap.remove(this);
    }
}
