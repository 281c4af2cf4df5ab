/*
 * Holds one stored tracking point as four text fields, set once in the constructor and read only
 * through getters. Nothing here parses or checks them, so callers convert the date, time and
 * coordinates themselves.
 */
package com.garveto.utility.location;

/**
 * One stored tracking point: date (dd/MM/yyyy), time, latitude and longitude, all as text.
 */
public class Loc {
    private final String date;
    private final String time;
    private final String latitude;
    private final String longitude;

    public Loc(String date, String time, String latitude, String longitude) {
        this.date = date;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
