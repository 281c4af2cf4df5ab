// Stand-in for Google Maps' Marker: what was added, and remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> onMap;

    /** Made by GoogleMap.addMarker; onMap is the map's list this marker sits in. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** For tests: the hue of the marker's icon, or null. */
    public Float getHue() {
        return options.getHue();
    }

    public void remove() {
        onMap.remove(this);
    }
}
