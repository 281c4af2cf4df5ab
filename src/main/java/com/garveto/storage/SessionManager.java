/*
 * Keeps the session in one private preferences file. Every typed getter and setter goes through
 * get and set to the static getPreferences and setPreferences, so instance calls and static calls
 * by key, such as the "switch_id" lookup in LocationServiceManager, read and write the same data.
 * Reads default to "", never null. Writes use apply, so a read right after a write already sees
 * the new value.
 */
package com.garveto.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user and the current selection, kept in one private preferences file. Every value
 * is a String, "" while unset.
 */
public class SessionManager {

    /**
     * Changing this name would point every key at a new, empty file, making each value read as "".
     */
    private static final String PREF_NAME = "garveto_session";

    /**
     * Used only to open the preferences on each call; nothing is cached in the instance.
     */
    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Any other stored value, such as "genuid" or "switch_id". */
    public static String getPreferences(Context ctx, String key) {
        // A key that was never written reads as "".
        return prefs(ctx).getString(key, "");
    }

    public static void setPreferences(Context ctx, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        prefs(ctx).edit().putString(key, value).apply();
    }

    private String get(String key) {
        return getPreferences(context, key);
    }

    private void set(String key, String value) {
        setPreferences(context, key, value);
    }

    // The user the screens act as.
    public void setUserId(String value) { set("user_id", value); }
    /**
     * Read by the launch screen's routing and sent as the sender id in pushes.
     */
    public String getUserId() { return get("user_id"); }

    public void setUserName(String value) { set("user_name", value); }
    public String getUserName() { return get("user_name"); }

    public void setUserType(String value) { set("user_type", value); }
    public String getUserType() { return get("user_type"); }

    /** "true" or "false". */
    public void setIsLoggedIn(String value) { set("is_logged_in", value); }
    /**
     * "" before the first login; the launch screen treats only "true" as logged in.
     */
    public String getIsLoggedIn() { return get("is_logged_in"); }

    public void setSelectId(String value) { set("select_id", value); }
    /**
     * Used as the push recipient when a project decision is made.
     */
    public String getSelectId() { return get("select_id"); }

    public void setSelectName(String value) { set("select_name", value); }
    public String getSelectName() { return get("select_name"); }

    public void setProjectId(String value) { set("project_id", value); }
    /**
     * The project whose tasks ViewProjectInfo loads and whose status it updates.
     */
    public String getProjectId() { return get("project_id"); }

    public void setProjectName(String value) { set("project_name", value); }
    public String getProjectName() { return get("project_name"); }

    public void setLat(String value) { set("lat", value); }
    public String getLat() { return get("lat"); }

    public void setLong(String value) { set("long", value); }
    public String getLong() { return get("long"); }

    /** "true" or "false". */
    public void setLocationPermission(String value) { set("location_permission", value); }
    public String getLocationPermission() { return get("location_permission"); }

    public void setUserLocation(String value) { set("user_location", value); }
    public String getUserLocation() { return get("user_location"); }

    // The task that AdapterforProgressTask opens in EditTask.
    public void setTaskId(String value) { set("task_id", value); }
    public String getTaskId() { return get("task_id"); }

    public void setMileStone(String value) { set("milestone", value); }
    public String getMileStone() { return get("milestone"); }

    public void setTargetStartDate(String value) { set("target_start_date", value); }
    public String getTargetStartDate() { return get("target_start_date"); }

    public void setTargetEndDate(String value) { set("target_end_date", value); }
    public String getTargetEndDate() { return get("target_end_date"); }

    public void setTaskStatus(String value) { set("task_status", value); }

    public void setProjectStatus(String value) { set("project_status", value); }
    public String getProjectStatus() { return get("project_status"); }
}
