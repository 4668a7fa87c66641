/*
 * Holds the app's fixed values in one place: server endpoint paths and base addresses, JSON field
 * names used in requests and responses, shared-preference names and keys, request codes and small
 * numeric limits. Every field is a constant. The one method, setting, lets a JVM system property
 * override a default at run time. SessionManager and UserInfoHolder read and write preferences
 * under the names defined here, so a stored value is only found again while its name string stays
 * exactly the same.
 */
package com.alnenia.thirder;

public class Constants {
    /**
     * Being static final and initialised with a literal, this and the other fields here are
     * compile-time constants, so classes that read them keep a copy of the value and must be
     * recompiled when it changes.
     */
    public static final boolean RELEASE_MODE = true;

    /**
     * Where the servers are, read in this one place: the system property "thirder." + name
     * (api.url, media.url, chat.host, chat.port), else the address the code names.
     */
    public static String setting(String name, String defaultValue) {
        // For example, setting("api.url", d) returns d unless the property thirder.api.url is set;
        // a null defaultValue makes an unset property return null.
        return System.getProperty("thirder." + name, defaultValue);
    }

    /**
     * CODE and INF_CODE hold the same string, so both name the same JSON key.
     */
    public static final String CODE = "code";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_message";

    public static final String FLAG_CHECK_UPGRADE = "last_check_upgrade";
    public static final String FLAG_AGREEMENT = "flag_agreement";
    public static final String PRIVACY_URL = "https://www.app-one.example/policy.html";
    public static final String TERMS_URL = "https://www.app-one.example/terms.html";

    /**
     * Request codes sit in separate ranges, with the permission requests at 6000 to 6004 and the
     * others at 2001, 2002, 4001 and 7001. Every value is distinct, so a handler can tell from the
     * code alone which request a reply belongs to.
     */
    public static final int REQ_PERMISSION = 6000;
    public static final int REQ_PERM_CAMERA_STORAGE = 6001;
    public static final int REQ_PERM_LOCATION = 6002;
    public static final int REQ_PERM_FILE_ACCESS = 6003;
    public static final int REQ_PERM_CAMERA = 6004;

    public static final int REQ_TAKE_PHOTO = 2001;
    public static final int REQ_GALLERY = 2002;
    public static final int REQ_DETAILS = 4001;
    public static final int REQ_RECORD = 7001;

    /**
     * Five distinct kinds numbered 1 to 5; none of them uses 0.
     */
    public static final int LINK_LIKE = 1;
    public static final int LINK_KISS = 2;
    public static final int LINK_VISIT = 3;
    public static final int LINK_FAV = 4;
    public static final int LINK_BLOCK = 5;

    public static final int USER_ALBUM_LIMIT = 5;//user album image count limit
    public static final int QUICK_PLAY_LIMIT = 99;

    // API constant
    public static final String API_BASE_URL = "https://api.app-one.example/";
    public static final String API_BASE_URL_TEST = "http://dev.app-two.example/";
    /**
     * The endpoint paths have no leading slash, so they are joined to a base URL that ends in a
     * slash, as both base URLs here do; the base plus API_LOGIN gives the base followed by
     * "user/login".
     */
    public static final String API_IMG_UPLOAD = "img/upload";
    public static final String API_IMG_UPDATE = "img/update";
    /**
     * Unlike the relative paths around it, this is a complete URL rather than a path to join to a
     * base.
     */
    public static final String API_IMG_UPLOAD_TEST = "http://dev.app-three.example/img/upload";
    public static final String API_SIGN_UP = "user/sign_up";
    public static final String API_LOGIN = "user/login";
    public static final String API_LOGOUT = "user/logout";
    public static final String API_OVERVIEW = "user/overview";
    public static final String API_PROFILE = "user/profile";
    public static final String API_DETAIL = "user/detail";
    public static final String API_DEFRIEND = "user/defriend";
    public static final String API_FORGOT_PWD = "user/forgot_pwd";
    public static final String API_RESET_PWD = "setting/resetpwd";
    public static final String API_BLOCK_USER = "user/block_user";
    public static final String API_UNBLOCK_USER = "user/unblock_user";
    public static final String API_BLOCK_LIST = "user/black_list";
    public static final String API_HISTORY = "user/history";
    public static final String API_LIKE_LIST = "user/like_list";
    public static final String API_USER_BADGE = "user/badge";
    public static final String API_SET_PWD = "user/set_pwd";
    public static final String API_DELETE_ACCOUNT = "user/delete_account";
    public static final String API_USER_TMP_CHAT = "user/temporary_chat";
    public static final String API_EMAIL_CHECK = "user/emailcheck";
    public static final String API_USER_VERIFY_RECEIPT = "user/android_verify_receipt";

    public static final String API_MSG_DEVICE = "msg/device";
    public static final String API_MSG_REPORT = "msg/report";
    public static final String API_MSG_CHECK_BLOCK = "msg/block_check";

    public static final String API_CONNECTION_FAV = "connection/fav_list";
    public static final String API_CONNECTION_FAV_ME = "connection/followed_list";
    public static final String API_CONNECTION_VIEWED_ME = "connection/viewed_me_list";
    public static final String API_CONNECTION_VISITOR = "connection/visitor_list";
    public static final String API_CONNECTION_ROSE = "connection/rose_list";
    public static final String API_CONNECTION_MY_ROSE = "connection/myrose_list";
    public static final String API_CONNECTION_MY_FAV = "connection/myfav_list";
    public static final String API_SEND_ROSE = "connection/send_rose";
    public static final String API_ADD_FAV = "connection/fav";

    public static final String API_MATCH_USER_SEARCH = "square/user_search";
    public static final String API_MATCH_PLAY = "match/play";
    public static final String API_MATCH_ACTION = "match/action";

    public static final String API_MOMENT_LIST = "moment/moment_list";
    public static final String API_MOMENT_DETAIL = "moment/detail";
    public static final String API_MOMENT_POST = "moment/post";
    public static final String API_MOMENT_COMMENT = "moment/comment";
    public static final String API_MOMENT_LIKE = "moment/like";
    public static final String API_MOMENT_UNLIKE = "moment/unlike";
    public static final String API_MOMENT_LIKE_LIST = "moment/like_list";
    public static final String API_MOMENT_COMMENT_LIST = "moment/comment_list_new";
    public static final String API_MOMENT_MSGLIST = "moment/msglist_new";
    public static final String API_MOMENT_USER = "moment/user";
    public static final String API_DELETE_MOMENT = "moment/delete_moment";

    public static final String API_EVENT_LIST = "event/event_list";
    public static final String API_EVENT_DELETE = "event/delete_event";

    public static final String API_VERIFY_CODE = "user/verify_code";

    public static final String API_SETTING_UPDATE = "setting/push";
    public static final String API_SETTING_GET = "setting/get";
    public static final String API_FEEDBACK = "setting/feedback";
    public static final String API_VERSION = "setting/version";

    /**
     * Both image base addresses end in "User/", so an image file name can be appended directly to
     * form its full address.
     */
    public static final String IMAGE_SERVER_URL = "https://cdn.app-one.example/User/";
    public static final String IMAGE_SERVER_URL_TEST = "http://images-test.app-one.example/User/";


    //keys in the server request and response data
    public static final String INF_CODE = "code";
    public static final String INF_LIST = "list";
    public static final String INF_COMMENTS = "comments";
    public static final String INF_USER = "user";
    public static final String INF_UID = "uid";
    public static final String INF_NUM = "num";
    public static final String INF_API_VERSION = "api_version";
    public static final String INF_ADD_TIME = "add_time";
    public static final String INF_TOKEN = "token";
    public static final String INF_HEADIMG = "headimg";
    public static final String INF_CONTENT = "content";
    public static final String INF_ID = "id";
    public static final String INF_LX = "lx";
    public static final String INF_LY = "ly";
    public static final String INF_REPORT_UID = "report_uid";
    public static final String INF_LIKE = "like";
    public static final String INF_RESULT = "result";
    public static final String INF_MOMENTS = "moments";
    public static final String INF_DISTANCE = "distance";
    public static final String INF_PHOTO = "photo";
    public static final String INF_PAGE = "page";

    public static final String INF_ACTION = "action";
    public static final String INF_COUNT = "count";
    public static final String INF_TYPE = "type";
    public static final String INF_PER_PAGE = "per_page";

    public static final String INF_OLD_PWD = "old_pwd";
    public static final String INF_NEW_PWD = "new_pwd";
    public static final String INF_OPTION = "option";
    public static final String INF_PHOTO_ID = "photo_id";
    public static final String INF_BLOCK_UID = "block_user_id";
    public static final String INF_DEL_UID = "del_uid";

    public static final String INF_MOMENT_DATA = "moment_data";
    public static final String INF_FILE = "file";
    public static final String INF_INDEX = "index";
    public static final String INF_ALBUM_COUNT = "album_count";


    public static final String INF_DATE = "date";
    /**
     * Several keys differ from their constant names: INF_IS_FAVD is "fav", INF_BLOCK_UID is
     * "block_user_id" and INF_IMAGE_URL is the camel-case "imageUrl". JSON key lookups match
     * spelling and case exactly, so use the constant rather than retyping the key.
     */
    public static final String INF_IS_FAVD = "fav";
    public static final String INF_KEY = "key";
    public static final String INF_FILE_ID = "file_id";
    public static final String INF_ITEM_ID = "item_id";
    public static final String INF_FILENAME = "file_name";
    public static final String INF_VALUE = "value";
    public static final String INF_MATCH = "match";
    public static final String INF_SOCIAL_CONTACT = "social_contact";
    public static final String INF_IMAGE_URL = "imageUrl";
    public static final String INF_ORDER_ID = "order_id";

    public static final String AGENT = "agent";

    //preference key
    public static final String MATCH_FILTER = "match_Filter";
    /**
     * UserInfoHolder uses these two both as preference names and as keys of its in-memory filter
     * map; MATCH_FILTER keeps its capital F, and preference names are case-sensitive.
     */
    public static final String SEARCH_FILTER = "search_filter";

    public static final String SP_PREFIX = "sp_prefix_";
    /**
     * SessionManager keeps the token in the SP_SESSION preferences under key INF_TOKEN, and
     * UserInfoHolder saves the Profile under SP_PROFILE; SessionManager.deleteSession clears both.
     */
    public static final String SP_PROFILE = "profile";
    public static final String SP_SESSION = "session";
    public static final String SP_AUTH_TOKEN = "auth_token";

    public static final String SP_FLAG = "sp_flag";
    /**
     * deleteSession also clears the SP_HISTORY_MARK and SP_MATCH_PLAY_LIMIT preferences; the other
     * names here are left alone by it.
     */
    public static final String SP_HISTORY_MARK = "history_mark";
    public static final String SP_MATCH_PLAY_LIMIT = "match_play_limit";
    /**
     * UserInfoHolder stores the moment gender filter here as an int under key "orientation".
     */
    public static final String SP_MOMENT_FILTER = "moment_filter";

    public static final String SP_CONTACT = "sp_contact";
    /**
     * UserInfoHolder stores the blocked user ids here under key "data" as one comma-separated
     * string.
     */
    public static final String SP_BLOCKED_USER = "blocked";

    public static final String INIT_PAGE = "init_page";

    //—————— in app billing ——————
    public static final String SUBS_STATUS = "purchase_status";

    //————— Tutorial ————
    public static final String SP_FLAGS_SHOW_QUICK_TIP = "show_quick_card_op_tip";
    public static final String SP_FLAGS_SHOW_CARD_TIP = "show_track_card_op_tip";
    public static final String SP_FLAGS_SHOW_AVATAR_TIP = "show_quick_avatar_tip";
    public static final String SP_FLAGS_SHOW_PRIVACY_TIP = "show_setting_privacy_tip";
    public static final String SP_FLAGS_SHOW_NOTIFICATION_TIP = "show_notification_tip";
    public static final String SP_FLAGS_SUBS_RECOVER_TIP = "show_subs_recover_tip";

    //————— Damagement ————
    public static final String SP_DELETED_BY_USERS = "deleted_by";
    public static final String SP_SUBSCRIPTION_VERIFY = "subscription_verify";
    /**
     * These strings are the stored keys themselves, so changing their spelling would stop values
     * saved earlier from being found.
     */
    public static final String SP_UNVERFIY_PURCHASE = "unverified_purchase";
    public static final String SP_LAST_SUBS_STATUS_NOTIFY_TIME = "last_subs_status_nofity_time";

    public static final String SP_RISK = "sp_risk";

    public static final String FLAG_LAST_SEND_ONLINE_REQUEST = "last_send_online_req";
}
