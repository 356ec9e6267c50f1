package com.melletix.k9.utility;

/**
 * Paths of the account server's web API, appended to an account's server URL (which ends with
 * "/").
 */
public class ApiConstants {
    /** The JSON service that takes a "flag" naming the call. */
    public static final String POST_API = "webapi/createuser/signup.jsp";
}
