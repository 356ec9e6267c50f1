package com.melletix.k9.utility;

/** Paths of the tracking service, appended to an account's server URL (which ends with "/"). */
public class ApiEndpoints {
    /** Tracked users and distances ("flag" calls). */
    public static final String TRACKING_API = "webapi/track/track.jsp";
    /** Stored locations ("sFlag" calls). */
    public static final String LOCATION_API = "webapi/track/track.jsp";
}
