/*
 * Shared keys and codes: the push topic and broadcast actions, notification tray ids, the
 * preferences file name, notification type codes, date-filter codes, chat and layout mode names,
 * connection flags and login-related keys.
 */
package com.syvarix.blocalevent.app;

public class Config {
    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";

    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";

    /**
     * Type codes are compared as strings, so leading zeros matter: "001" does not equal "1".
     */
    public static final String NOTIFICATION_EVENT_EDIT = "001";
    public static final String NOTIFICATION_CHAT = "003";
    public static final String NOTIFICATION_LIVE_VIDEO = "007";


    /**
     * Date-filter codes run from "0" to "5". Related_Live reuses "5", so a value only has meaning
     * next to the field it is compared with.
     */
    public static String ALL = "0";
    public static String TODAY = "1";
    public static String TOMMOROW = "2";
    public static String WEEK = "3";
    public static String CHOOSEDATE = "4";
    public static String RANDOMDATE = "5";
    public static String CHAT_TYPE = "chat_type";
    public static String EVENT = "event";
    public static String VIDEO = "video";


    public static String CARD = "card";
    public static String List = "list";
    public static String START_CONNECTION = "1";
    public static String STOP_CONNECTION = "0";
    /**
     * Non-final and empty by default, so anything that reads it before assignment gets an empty
     * string.
     */
    public static String device_token = "";

    public static String Facebook_AccessToken = "facebook_accessToken";
    public static String Login_Type = "login_type";
    public static String Email = "email";
    public static String Facebook = "Facebook";

    public static String Related_Live = "5";
    public static String Related_Recorded = "6";

}
