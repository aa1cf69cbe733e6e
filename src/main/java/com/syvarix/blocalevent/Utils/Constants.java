/*
 * Central registry of live-streaming settings (Wowza host, port, application, stream name and
 * credentials), base URLs and the REST endpoint strings. Each endpoint is built by joining a base
 * URL, a path segment and an action name. Static fields initialize in declaration order, so each
 * endpoint takes the base and segment values they hold at that moment. Most fields are mutable
 * statics, and a few are final.
 */
package com.syvarix.blocalevent.Utils;

public class Constants {

    //live server address
    public static String Host_Address = "203.0.113.10";
    public static int Port_Number = 1935; //also the default port for wowza

    public static String WOWZA_Application_Name = "live";

    public static String WOWZA_StreamName = "mystream";
    public static String WOWZA_User_Name = "streaming-user@app.example";
    public static String WOWZA_User_Password = "YOUR_WOWZA_PASSWORD";

    public static String WOWZA_LICENSE_KEY = "YOUR_WOWZA_LICENSE_KEY";

    /**
     * The stream base URLs are literal strings that repeat the port, so changing Host_Address or
     * Port_Number does not alter them.
     */
    public static String Locaal_stram_url = "http://192.168.1.64:1935/";
    public static String Global_stram_url = "http://203.0.113.10:1935/";
    public static String Global_Recordedstram_url = "http://app.example/emn/live_video/";
    public static String Local_url = "http://203.0.113.20:8080/emn/dev/index.php/";
    //Global live server url
    public static String Global_url = "https://app.example/emn/index.php/";

    /**
     * Path segments placed after Global_url. Each ends in a slash so the action name that follows
     * becomes the next path component, e.g. Global_url + "user/" + "login".
     */
    public static String extention = "user/";
    public static String extention_event = "events/";
    public static String extention_categories = "categories/";
    public static String extention_videos = "videos/";
    /**
     * Holds the same text as extention_videos, but only Stream_Live_Videos reads this one, so both
     * must change together to keep video endpoints consistent.
     */
    public static String extention_Videos = "videos/";
    public static String extention_chat = "chat/";

    // API's
    public static String Post_Login = Global_url + extention + "login";

    public static final String CHAT_SERVER_URL = "http://app.example:10010/";
    /**
     * Endpoints are built once when the class loads. Reassigning Global_url or a segment field at
     * runtime leaves every endpoint already built on the old value, so change the initializers
     * instead.
     */
    public static String Post_Register = Global_url + extention + "register";
    public static String Post_ForgotPassword = Global_url + extention + "forget_password";
    public static String Post_GetProfile = Global_url + extention + "user_detail";
    public static String Post_GetOtherUserProfile = Global_url + extention + "user_profile";
    public static String Post_RecoverPassword = Global_url + extention + "change_recover_password";
    public static String Post_EditProfile = Global_url + extention + "edit_profile";
    /**
     * Post_SetRadius and Post_SaveRadius resolve to the same URL.
     */
    public static String Post_SetRadius = Global_url + extention + "save_user_radius";
    public static String Post_SaveCategories = Global_url + extention + "save_interests";
    public static String Post_UserInterest = Global_url + extention + "interests";
    /**
     * Uses the literal "categories" with no trailing slash instead of extention_categories.
     */
    public static String Post_UserCategories = Global_url + "categories";
    public static String Post_GetSocial = Global_url + extention + "update_social_url";
    public static String Post_HomeDataApi = Global_url + extention_event + "home";
    public static String Post_GetEvent = Global_url + extention_event + "future";
    public static String Post_SocialUrl = Global_url + extention + "social_url";
    public static String Post_SaveRadius = Global_url + extention + "save_user_radius";
    public static String Post_AllTag = Global_url + extention + "all";
    public static String Post_Logout = Global_url + extention + "/logout";

    /**
     * Post_AddVideos and Post_AddVideo also build identical strings, one from a literal path and
     * one through extention_videos.
     */
    public static String Post_LocalVideos = Global_url + "videos";
    public static String Post_AddVideos = Global_url + "videos/add";
    public static String Post_AddVideo = Global_url + extention_videos + "add";
    public static String Post_GetLocalEvent = Global_url + "events";
    public static String Post_Notification = Global_url + "notification";
    public static String Post_Notification_Read = Global_url + "notification/markread/";
    public static String Post_AddEvent = Global_url + extention_event + "add";
    public static String Post_EditEvent = Global_url + extention_event + "edit";
    public static String Post_GetEvrntMap = Global_url + extention_event + "map";
    /**
     * Endpoints ending in '?' become a query string once parameters are appended. Those ending in
     * '/', such as Delete_Event, take another path segment instead.
     */
    public static String Post_LiveVideosDetails = Global_url + extention_videos + "get_live_video?";
    public static String Post_FutureEventss = Global_url + extention_event + "future";
    public static String Post_FutureEvents = Global_url + extention_event + "/user/0";
    public static String Post_EventDetails = Global_url + extention_event + "detail";
    /**
     * Joins two segments, giving Global_url followed by events/user/ with nothing after it.
     */
    public static String Get_Profile_Video = Global_url + extention_event + extention;
    public static String Get_User_Radius = Global_url + extention + "user_radius";
    public static String Get_AddVideo_Detail = Global_url + extention_categories + "events";
    public static String Get_My_video = Global_url + extention_videos + "user";
    public static String Get_Delete_video = Global_url + extention_videos + "delete_live_video";
    public static String Save_Event_For_Later = Global_url + extention_event + "clone_event";
    public static String Delete_Event = Global_url + extention_event + "delete/";
    public static String Delete_Video = Global_url + extention_videos + "delete/";
    public static String Related_Videos = Global_url + extention_videos + "related/";
    public static String Stream_Live_Videos = Global_url + extention_Videos + "live_video/";
    public static String Map_Near = Global_url + extention_event + "map/";
    public static String Calender_Saved_Event = Global_url + extention_event + "calender/";
    // For Send email
    public static String GET_INVITATION_MAIL = Global_url + extention_chat + "send_email?/";
    public static String Post_FetchFacebookEvent = Global_url + extention_event + "facebook";
    //  For Send SMS
    public static final String SEND_SMS = Global_url + extention_chat + "send_sms?";
    //    For Mail Verify
    public static String Send_Verification_Mail = Global_url + extention + "mail_verify_account?";
    //    For Verify OTP
    public static String  Verify_Otp = Global_url + extention + "verify_account_status?";

    public static String GET_NearByPlaces = Global_url + "place/nearby/";

    /**
     * Bare events base ending in a slash, equal in value to Global_url + extention_event.
     */
    public static String GET_Event_FILTER = Global_url + extention_event;

    public static String GET_Event_SEARCH = Global_url + extention_event + "search_event";


    public static final String CHAT_FETCH_URL = Global_url + extention_chat + "get_chat/";
    public static final String VIDEO_CHAT_FETCH_URL = Global_url + extention_chat + "get_chat_by_video/";

}
