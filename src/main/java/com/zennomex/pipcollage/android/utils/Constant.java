/*
 * Holds app-wide constants used by other classes: string keys for preferences and intent extras,
 * integer request codes for activity results and permission requests, and a few numeric settings.
 * Every member is static, so all values live on the class. storagePath is computed once, when the
 * class is loaded. A few fields are not final, so any code can reassign them and every later
 * reader sees the new value.
 */
package com.zennomex.pipcollage.android.utils;

import android.os.Environment;

public class Constant {

    public static final String TRASACTION_DATA = "trasaction_data";

    /**
     * Read once when the class is initialised; if the external storage location changes later,
     * this string keeps the old absolute path.
     */
    public static final String storagePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();


    public static final int REQ_CODE_IMAGE_VIEW = 333;

    public static final int REQ_CODE_DOWNLOAD = 444;

    public final static int REQ_CODE_IMAGE_DETAILS = 222;

    public final static int REQ_CODE_IMAGE_VIEWS = 555;

    public static final String MEDIUM = "Medium";
    public static final String HARD = "Hard";
    public static final String EASY = "Easy";

    public final static String APP_NOTIFY_DATA = "APP_NOTIFY_DATA";
    public final static String APP_NOTIFY_DATA_GENERATED = "APP_NOTIFY_DATA_GENERATED";

    public final static String REPEAT_TIME = "REPEAT_TIME";
    /**
     * Not final, so a runtime assignment anywhere changes what every later reader gets.
     */
    public static int Repeat_Notification_Call = 72000000;

    public final static String APP_COLOR_THEME = "APP_COLOR_THEME";
    public final static String LAST_META_DATE = "LAST_META_DATE";

    public static final long add_delay = 1500;

    public static String DISABLE_AD = "disable_ad";

    public static String DISABLE_ACCOUNT = "disable_account";

    public static final int AD_START = 3000;

    public static final String LAST_USER_AD_UPDATE_DATE = "last_user_ad_update_date";
    public static final String LAST_USER_UPDATE_DATE = "last_user_update";

    /**
     * CrashReport passes this to both the connection and socket timeouts of its HTTP client, which
     * take milliseconds, so each wait lasts up to 60000 ms, one minute.
     */
    public static final int TIMEOUT = 60000;

    public static final String BASE_URL = "base_url";
    public static final String INTERSTITIAL_POSITION = "interstitial_position";
    public static final String FACEBOOK_AD_RATIO = "facebook_ad_ratio";
    public static final String GOOGLE_AD_RATIO = "google_ad_ratio";

    public static final String SHOW_AD_AFTER_DAYS = "show_ad_after_days";

    public static final String RELOAD_AD_VIEW = "reload_ad_view";

    /**
     * Preference key whose stored value CrashReport sends as the User-Agent header, or an empty
     * string when nothing is stored.
     */
    public static final String USER_AGENT = "User_Agent";

    public static final String PROCESS_FOR_NEXT_ADD = "process_for_next_add";

    public static final String SHOW_PROGRESS = "show_progress";
    public static final int AD_ROTATION = 60 * 1000;

    public static final String DIRECT_POSITION = "direct_position";

    public static final String UPDATEAPPDATA = "updateappdata";
    /**
     * Same value, 222, as REQ_CODE_IMAGE_DETAILS and REQ_CODE_CATEGORY_DETAILS, so a result
     * handler that compares only the request code cannot tell these three apart.
     */
    public static final int REQ_CODE_FRAME = 222;
    public static int READ_WRITE_PERMISSION = 121;
    public static int SD_SCANNER_PERMISSION = 131;

    public static final String ACTION_DASH = "ACTION_DASH";
    public static final int SCREEN_ORIENTATION = 1;

    public static final int CROP_ADD_PHOTO = 494;
    public static final int CROP_BG_PICTURE = 393;
    public static final int GALLERY_PICTURE = 292;
    public static final int CAMERA_PICTURE = 191;

    public static final int FINISH = 9824;

    public static final int DEFAULT_INTENT = 108;


    public static final String NOTIFICATION_GENERATE_COUNT = "notification_generate_count";
    public static final String NOTIFICATION_OPEN = "notification_open";
    // prefrence
    public static final String ROTATE_DATA = "rotate_data";
    public static final String ROTATE_POSITION = "rotate_position";
    // int and strings
    public static final String text_path = "text_path";
    public static final String sticker_path = "sticker_path";
    public static final String url_path = "url_path";
    public static final String cropp_path = "cropp_path";
    public static final String template_position = "template_position";
    public static final String CAMERA_IMAGE_FOLDER = "MyCollage";
    public static final String WALLPAPER_FOLDER = "SMS Backgrounds";
    public static final int LOAD_GOOGLE_AD = 1;
    public static final int LOAD_FACEBOOK_AD = 2;

    public static final String IMAGE_DOWNLOADED = "image_downloaded";

    public static final int TEMPLATE_SELECTION = 595;

    /**
     * Values here repeat codes declared above. 222, 333, 444 and 555 each appear more than once in
     * this class, and 292, 393 and 191 are shared between the picture codes and the permission
     * codes below.
     */
    public static final int REQ_CODE_CATEGORY_DETAILS = 222;
    public static final int REQ_CODE_CATEGORY_IMAGE_VIEW = 333;
    public static final int REQ_CODE_ALL_CATEGORY = 444;
    public static final int REQ_CODE_ABOUT_US = 555;
    public final static int REQ_CODE_SETTING = 111;
    public static final int REQ_CODE_STIKER = 333;
    public static final int REQ_CODE_TEXT = 444;
    public final static int REQ_CODE_IMAGE_CROPER = 888;

    /**
     * update constants
     */

    public final static String UPDATE_ACTION = ".UPDATE_ACTION";

    public final static String SPLASH_DATA = ".SPLASH_DATA";

    /**
     * Preference key whose stored text CrashReport appends directly after the device model in each
     * report.
     */
    public final static String SCREEN_INFORMATION = "screen_information";

    public final static String firstTimePermission = "firstTimePermission";

    public final static String firstTimeHelp1 = "firstTimeHelp1";
    public final static String firstTimeHelp2 = "firstTimeHelp2";
    public static final String sdcardPath = "sdcardPath";

    public static int REQ_CODE_PLUS_ONE = 666;


    public static int PLUS_ONE_REQUEST_CODE = 777;

    public static int READ_WRITE_PERMISSION_TATTOOIDES = 191;

    public static int READ_WRITE_PERMISSION_MYWORKS = 292;
    public static int READ_WRITE_PERMISSION_CAMERA = 292;
    public static final int READ_WRITE_PERMISSION_GALLERY = 393;

}
