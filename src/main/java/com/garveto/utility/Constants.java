/*
 * Holds the app's shared configuration as static fields: base hosts, server endpoint URLs, request
 * and response key names, and status and label strings. The base hosts are read once from JVM
 * system properties, with defaults, and each endpoint URL is joined to its base when the class is
 * first initialized. Reassigning a base such as SERVER later therefore does not change any URL
 * already built from it. The mutable fields firebaseURL and isLocationServiceRunning also act as
 * process-wide state for any code that reads or writes them.
 */
package com.garveto.utility;

public class Constants {

    /**
     * Endpoints on the legacy host are built on LEGACY and do not follow SERVER.
     */
    public static final String LEGACY = System.getProperty("garveto.legacy", "http://legacy.workforce.example/app/");
    /**
     * Resolved at class initialization to the legacy base followed by sendMultiplePush.php; the
     * garveto.legacy property only takes effect if it is set before the class loads.
     */
    public static final String URL_SEND_MULTIPLE_PUSH = LEGACY + "sendMultiplePush.php";

    /**
     * Not final, so unlike the final URLs it can be reassigned at runtime; its start value comes
     * from the garveto.firebase system property when that property is set.
     */
    public static String firebaseURL = System.getProperty("garveto.firebase", "https://YOUR_FIREBASE_PROJECT.firebaseio.com/messages/");
    public static final String URL_FETCH_DEVICES = LEGACY + "GetRegisteredDevices.php";
    /**
     * These titles and status labels are final, unlike most fields below, so they cannot be
     * reassigned, and any code that matches against them needs the exact text, case and spacing.
     */
    public static final String TITLE_PAST_REQUEST = "Past Request";
    public static final String TITLE_UPCOMING_REQUEST = "Upcoming Request";
    public static final String T_PROGRESS="In Progress";
    public static final String T_COMPLETE="Completed";
    public static final String T_STARTED="Started";
    public static final String T_SELECT="Select";

    public static final String P_APPROVED="Approved";
    public static final String P_DECLINED="Declined";
    public static final String P_APPROVAL="Approval";
    public static final String P_PENDING="Pending";

    public static final String N_SHIFT_REQUEST_EMPLOYEE="shiftRequestEmployee";
    public static final String N_SHIFT_REQUEST_EMPLOYER="shiftRequestEmployer";
    //SERVER
    public static boolean isLocationServiceRunning=false;
    /**
     * Must stay declared above every field that joins onto it, because static initializers run in
     * textual order. With the default, API_LOGIN becomes this host followed by app_login. An
     * override must end in a slash or the path is glued onto the host name. Because the API fields
     * are not final, reassigning SERVER later leaves each of them holding the old host.
     */
    public static String SERVER = System.getProperty("garveto.server", "https://api.workforce.example/");
    public static String API_GET_USER =SERVER+"app_get_user";
    public static String API_ALL_JOIN_DETAIL =SERVER+"app_get_all_join_details";
    public static String API_DELETE_EMPLOYER=SERVER+"app_delete_employer";
    public static String API_DELETE_EMPLOYEE=SERVER+"app_delete_employee";


    public static String API_REGISTER_USER =SERVER+"app_registration";
    public static String API_LOGIN =SERVER+"app_login";
    public static String API_FORGET_PASSWORD =SERVER+"app_forgot_password";
    public static String API_CHANGE_PASSWORD =SERVER+"app_change_password";
    public static String API_CHANGE_PASSWORD_ADMIN =SERVER+"app_change_password1";

    public static String API_GET_EMPLOYEE_JOIN_DETAIL =SERVER+"app_get_employee_join_details";
    public static String API_EMPLOYEE_JOIN_REQUEST =SERVER+"app_join";

    public static String API_EMPLOYEE_SET_IN_OUT =SERVER+"app_onoff";
    public static String API_CREATE_TASK =SERVER+"app_create_task";
    public static String API_UPDATE_TASK_STATUS =SERVER+"app_update_task_status";
    public static String API_EDIT_TASK =SERVER+"app_edit_task";
    public static String API_GET_EMPLOYER_JOIN_DETAIL =SERVER+"app_get_employer_join_details";

    public static String API_WARNING_TASK_COMPLETE =SERVER+"warnnotify";

    public static String API_CREATE_PROJECT =SERVER+"app_create_project";
    public static String API_EDIT_PROJECT =SERVER+"app_edit_project";
    public static String API_DELETE_PROJECT =SERVER+"app_delete_project";

    public static String API_UPDATE_STATUS =SERVER+"app_logout";
    public static String API_CREATE_UID =SERVER+"app_create_uid";
    public static String API_GET_EMPLOYER=SERVER+"app_get_employer";

    public static String API_SHIFT_REQUEST=SERVER+"app_shift_request";
    public static String API_GET_SHIFT_REQUEST=SERVER+"app_get_shift_request";
    public static String API_UPDATE_SHIFT_REQUEST=SERVER+"app_update_shift_status";
    public static String API_IN_OUT_STATUS=SERVER+"app_get_onoff";
    public static String API_INSERT_TIME=SERVER+"app_insert_time";
    public static String API_PROJECT_LIST=SERVER+"app_get_project";
    public static String API_GET_TASK_BY_PROJECT=SERVER+"app_get_task_by_project";
    public static String API_UPDATE_PROJECT_STATUS=SERVER+"app_update_project_status";

    public static String API_GET_TIME_TRACKING =SERVER+"app_get_time_tracker";

    public static String URL_REGISTER_DEVICE=SERVER+"app_register_device";
    /**
     * Built on SERVER, while URL_SEND_MULTIPLE_PUSH is built on LEGACY, so the two push URLs
     * follow different property overrides.
     */
    public static final String URL_SEND_SINGLE_PUSH = SERVER+"app_send";



    //KEY NAME USED IN API
    public static String KEY_SPECIALIZATION="specialization";
    /**
     * The key names below are not final, so a reassignment changes the name that every later use
     * of the field sees.
     */
    public static String KEY_PASSWORD="password";
    public static String KEY_OLD_PASS="oldPass";
    public static String KEY_NEW_PASS="newPass";
    public static String KEY_EMAIL="email";
    public static String KEY_DESIGNATION="designation";
    public static String KEY_RESPONSE="response";
    public static String KEY_USER_ID="id";
    public static String KEY_USER_NAME ="name";
    /**
     * KEY_USER_TYPE and KEY_NOTIFICATION_TYPE both hold "type", so within one request or response
     * map they address the same entry.
     */
    public static String KEY_USER_TYPE="type";
    public static String KEY_EMPLOYEE_ID="employeeId";
    public static String KEY_EMPLOYER_ID="employerId";
    public static String KEY_PROJECT_ID="projectId";
    public static String KEY_EMPLOYER_UID="employerUid";
    public static String KEY_LAT_LONG="latInLang";
    public static String KEY_IN_ADDRESS="inAddress";
    public static String KEY_OUT_ADDRESS="outAddress";
    public static String KEY_ON_OFF_STATUS="onOffStatus";
    public static String KEY_TASK_ID="taskId";
    public static String KEY_TITLE="title";
    public static String KEY_MESSAGE="message";
    public static String KEY_PROJECT_POINT="projectPoint";
    public static String KEY_COMPLETE_DATE="completedDate";
    public static String KEY_TIME="time";
    public static String KEY_DATE="date";
    public static String KEY_ORGANIZATION="organization";
    public static String KEY_IN_TIME="inTime";
    public static String KEY_OUT_TIME="outTime";
    public static String KEY_TOTAL_TIME="totalTime";
    public static String KEY_STATUS="status";
    public static String KEY_PROJECT_NAME="projectName";
    public static String KEY_PROJECT_STATUS="projectStatus";
    public static String KEY_PROJECT_STATUS_REASON="projectStatusReason";
    public static String KEY_TASK_STATUS="taskStatus";
    public static String KEY_TOKEN="token";
    public static String KEY_SELECT_NAME="selectName";
    public static String KEY_SELECT_ID="selectId";
    public static String KEY_NOTIFICATION_TYPE="type";

    public static String KEY_CHANGE_DATE="changeDate";
    public static String KEY_MILESTONE="milestone";
    public static String KEY_TARGET_START_DATE="targetStartDate";
    public static String KEY_TARGET_END_DATE="targetEndDate";
    public static String KEY_ACTUAL_START_DATE="actualStartDate";
    public static String KEY_ACTUAL_END_DATE="actualEndDate";
    public static String KEY_LOCATION="location";


    //OTHERS USED CONSTANTS
    public static String LINK_PRIVACY ="https://workforce.example/app-privacy-policy";
    public static String LINK_TERMS ="https://workforce.example/app-terms-and-conditions";

    /**
     * Built on LEGACY rather than SERVER, like the other .php endpoints.
     */
    public static String API_SEND_DISTANCE = LEGACY + "send_distance.php";
    // Google's maps web services (geocoding, directions)
    public static final String MAPS_API = System.getProperty("garveto.maps", "https://maps.googleapis.com/maps/api/");

}
