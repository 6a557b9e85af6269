/*
 * Holds the endpoint URLs of the authentication service. Each URL is built by appending a path to
 * one private base URL, so changing the base moves every endpoint together.
 */
package com.melnebex.authentication;

public class Constant {

    private static final String MELNEBEX_URL = "https://service.example/v2/";
    public static final String OPEN_ID_CONNECT_AUTH = MELNEBEX_URL + "connect/altima/auth";
    public static final String POST_LOGIN_V3_URL = MELNEBEX_URL + "authentication/login";
    public static final String POST_LOGIN_TEAM_URL = MELNEBEX_URL + "team/auth";
    /**
     * The passwordVersion=2 query parameter is already part of this constant and of the team and
     * change-password URLs, so any extra parameter must be joined with an ampersand.
     */
    public static final String POST_SIGNUP_URL = MELNEBEX_URL + "signin?passwordVersion=2";
    public static final String POST_SIGNUP_TEAM_URL = MELNEBEX_URL + "team/signin?passwordVersion=2";
    public static final String POST_RETRIEVE_TEAM_NAME_URL = MELNEBEX_URL + "customer/validate/code";
    /**
     * The %s placeholder has to be filled, for instance with String.format, before this URL is
     * requested; the same holds for VERSIONS_CHECKER.
     */
    public static final String POST_VALIDATE_TEAM_NAME_AND_CODE_URL = MELNEBEX_URL + "customer/%s/validate/code";
    public static final String REFRESH_TOKEN = MELNEBEX_URL + "auth/refreshToken";
    public static final String LOST_PASSWORD = MELNEBEX_URL + "lostpassword";
    public static final String SAVE_NOTIFICATION = MELNEBEX_URL + "driver/notification";
    public static final String CHANGE_MAIL = MELNEBEX_URL + "driver/email";
    public static final String CHANGE_PASSWORD = MELNEBEX_URL + "driver/changepassword?passwordVersion=2";
    public static final String CUSTOMER_APIKEY_URL = MELNEBEX_URL + "customer/apikey";
    public static final String GET_CGU = MELNEBEX_URL + "customer/cgu";
    public static final String GET_DRIVER_IDENTITY = MELNEBEX_URL + "driver/identity";
    public static final String VERSIONS_CHECKER = MELNEBEX_URL + "app/%s/versions";
    /**
     * Ends with a slash so that a path segment can be appended directly.
     */
    public static final String VALID_CUSTOMER_URL = MELNEBEX_URL + "customer/valid/";
    public static final String ACCEPT_PUSH_DATA = MELNEBEX_URL + "driver/acceptPushData";
    public static final String TEAM_LOST_PASSWORD = MELNEBEX_URL + "team/lostpassword";

}
