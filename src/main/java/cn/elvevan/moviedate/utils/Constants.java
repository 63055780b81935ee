/*
 * Holds shared constant values: storage folder paths, int codes grouped by the comments (sex,
 * state, request, push type), string keys and bracketed flag tokens, image upload sizes and fixed
 * service strings. Every field except FOLDER_ROOT and FOLDER_IMAGE is a primitive or String
 * literal, so it is a compile-time constant that Java copies into each class that reads it. After
 * changing one, recompile its users or they keep the old value. Several groups reuse the same
 * numbers, so a value only has meaning within its own group.
 */
package cn.elvevan.moviedate.utils;

import app.util.StorageUtil;

public class Constants {

    public final static int MESSAGE_NOTIFIID = 11;

    /**
     * Built when Constants is first initialized, by calling StorageUtil.getStoragePath() once. The
     * result is kept for the life of the process, so a storage path that changes later is not
     * picked up. Reading only literal constants does not trigger this initialization.
     */
    public final static String FOLDER_ROOT = StorageUtil.getStoragePath() + "/moviedata";

    /**
     * Derived from FOLDER_ROOT, so a storage path P gives P/moviedata/img.
     */
    public final static String FOLDER_IMAGE = FOLDER_ROOT + "/img";

    // 女
    public final static int FEMALE = 2;
    // 男
    public final static int MALE = 1;

    // 登录注册
    public final static int STATE_REGISTRATION = 1;
    /**
     * The state codes 1 to 5 reuse the numbers of MALE (1) and FEMALE (2), so a state value must
     * not be tested against the sex codes.
     */
    public final static int STATE_HAD_REGISTRATION = 2;
    // 过期，取消
    public final static int STATE_OVERDUE = 3;
    // 印象标签
    public final static int STATE_IMPRESSION = 4;
    // 用户评价
    public final static int STATE_EVALUATION = 5;

    public final static String KEY_TIME = "KEY_TIME";

    public final static String KEY_ALIPAY_NO = "KEY_ALIPAY_NO";

    public final static String KEY_STATE = "KEY_STATE";

    public final static String KEY_UID = "KEY_UID";

    public final static String KEY_IS_MODIFY = "KEY_IS_MODIFY";

    public final static String KEY_POSITION = "KEY_POSITION";

    public final static String KEY_COMMENT_ID = "KEY_COMMENT_ID";

    public final static String KEY_USER_IMAGES = "KEY_USER_IMAGES";

    /**
     * The string value is KEY_USER_IMAGES_MANAGER, not the field name, so code that matches this
     * key as a literal must use that value.
     */
    public final static String KEY_USER_ALBUM_MANAGER = "KEY_USER_IMAGES_MANAGER";

    public final static String KEY_USER_ALBUM_INDEX = "KEY_USER_ALBUM_INDEX";
    
    public final static String KEY_SILVER_COIN_COUNT = "KEY_SILVER_COIN_COUNT";
    
    public final static String KEY_CHAGE_CITY = "KEY_CHAGE_CITY";
    
    public final static String KEY_SEARCH_HIT = "KEY_SEARCH_HIT";

    public final static String KEY_NICK = "KEY_NICK";

    public final static String KEY_DATAS = "KEY_DATAS";

    /**
     * Its value "ID" equals DBConstants.ID, so the two constants give the same string.
     */
    public final static String KEY_ID = "ID";

    public final static String KEY_LONGITUDE = "KEY_LONGITUDE";

    public final static String KEY_LATITUDE = "KEY_LATITUDE";

    public final static String KEY_EDIT_TEXT_TITLE = "KEY_EDIT_TEXT_TITLE";

    public final static String KEY_EDIT_TEXT_CONTENT = "KEY_EDIT_TEXT_CONTENT";

    public final static String KEY_HOBBY_TITLE = "KEY_HOBBY_TITLE";

    public final static String KEY_HOBBY_EDIT = "KEY_HOBBY_EDIT";

    public final static String KEY_HOBBY_DATAS = "KEY_HOBBY_DATAS";

    public final static String KEY_EXTRAS = "KEY_EXTRAS";

    public final static String KEY_PATH = "KEY_PATH";

    // 环信聊天
    public final static String HX_KEY_AVATAR = "HX_KEY_AVATAR";

    public final static String HX_KEY_NICK = "HX_KEY_NICK";

    public final static String HX_KEY_DATING = "HX_KEY_DATING";

    public final static String HX_KEY_VOICE = "is_voice_call";

    public final static String HX_KEY_TYPE = "HX_KEY_TYPE";

    // Intent Action
    // 极光推送广播
    public final static String JPUSH_MESSAGE_RECEIVER_ACTION = "JPUSH_MESSAGE_RECEIVER_ACTION";

    // Request Code
    public final static int REQUEST_DEL = 1009;

    /**
     * Request codes take 1001 to 1018 with each number used once, counting KEY_HOBBY_ADD at 1007
     * and REQUEST_CODE_SELECT_IMAGE at 1001. Give a new code an unused number so it cannot be
     * confused with an existing one.
     */
    public final static int REQUEST_ADD = 1010;

    public final static int REQUEST_REPLY = 1011;

    public final static int REQUEST_LOGOUT = 1012;

    public final static int REQUEST_FEEDBACK = 1013;

    public final static int REQUEST_CITY_CHANGE = 1014;

    public final static int REQUEST_HOMETOWN = 1015;

    public final static int REQUEST_LIFE = 1016;

    public final static int REQUEST_REGISTERATION = 1017;

    public final static int REQUEST_VIEWED = 1018;

    public final static int REQUEST_IMAGE_UPLOAD = 1008;

    public final static int REQUEST_HOBBY_STYLE_EDIT = 1006;

    public final static int REQUEST_HOBBY_ACTOR_EDIT = 1005;

    public final static int REQUEST_HOBBY_DIRECTOR_EDIT = 1004;

    public final static int REQUEST_NICK_NAME_EDIT = 1003;

    public final static int REQUEST_LOGIN = 1002;

    public static final int REQUEST_CODE_SELECT_IMAGE = 1001;

    public static final int KEY_HOBBY_ADD = 1007;

    /**
     * As an int this differs from the platform's Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_BLACK = -1001;

    // 推送类型
    // 系统通知
    public final static int PUSH_TYPE_SYSTEM = 1000;

    // 赞通知
    public final static int PUSH_TYPE_PRAISE = 1001;

    // 报名通知
    public final static int PUSH_TYPE_DATING_REGISTRATION = 1002;

    // 邀约通知
    public final static int PUSH_TYPE_DATING_IVITE = 1003;

    // 选中通知
    public final static int PUSH_TYPE_DATING_SELECTED = 1004;

    // 观点评论通知
    public final static int PUSH_TYPE_SALON_COMMENT = 1005;

    // 观点回复通知
    public final static int PUSH_TYPE_SALON_REPLY = 1006;

    // 约会评论
    public final static int PUSH_TYPE_DATING_COMMENT = 1007;

    // 漂流瓶
    public final static int PUSH_TYPE_DRIFT = 1008;

    // 聊天
    public final static int PUSH_TYPE_CHAT = 1009;

    // 帖子赞通知
    public final static int PUSH_TYPE_TOPIC_PRAISED = 1010;

    // 系统通知
    public final static String PUSH_STATE_SYS = "-1";

    // 回复评价
    public final static String PUSH_STATE_RESPONSE = "-2";

    // 邀约
    public final static String PUSH_STATE_IVITE = "-3";

    // 收到点赞
    public final static String PUSH_STATE_PRAISE = "-4";

    // 漂流瓶
    public final static String PUSH_STATE_BOTTLE = "-5";

    // 注册成功
    public final static String PUSH_STATE_REGISTER = "-6";

    // 聊天
    public final static String PUSH_STATE_CHAT = "-7";

    // 系统公告通知
    public final static String PUSH_STATE_NOTIFY = "-8";

    // 后台公告通知
    public final static String PUSH_STATE_NOTIFY_BACKSTAGE = "-9";

    /**
     * These and the PUSH_STATE values are Strings of digits or signed digits, so test them with
     * equals() rather than as numbers. The int push types 1000 to 1010 share numbers with the
     * request codes and form a separate set.
     */
    public final static String SEND_MOBILE_REGISTER = "1";

    public final static String SEND_MOBILE_FORGET_PWD = "2";

    public final static String SEND_MOBILE_ALIPAY = "3";

    public static final String FLAG_TOPIC = "[topic]", FLAG_URL = "[url]";

    public static final String FLAG_MOVIE = "[movie]", FLAG_RECM = "[recm]",
            FLAG_SALON = "[salon]";

    /**
     * Values repeat inside this group: TYPE_SALON and TYPE_LIAR are both 1, TYPE_APPOINTMENT and
     * TYPE_ADS are both 2, and TYPE_ATTACT and TYPE_COMMENT are both 3. Only TYPE_CHAT (4) and
     * TYPE_USER (5) map to a single name.
     */
    public static final int TYPE_APPOINTMENT = 2, TYPE_ATTACT = 3,
            TYPE_CHAT = 4, TYPE_COMMENT = 3, TYPE_SALON = 1, TYPE_ADS = 2,
            TYPE_LIAR = 1, TYPE_USER = 5;

    public final static int UPLOAD_IMAGE_SIZE = 80;

    public final static int UPLOAD_IMAGE_WIDTH = 720;

    public final static int UPLOAD_IMAGE_HEIGHT = 1280;

    public final static int SALON_TYPE_COMMENT = 1;

    public final static int SALON_TYPE_LEAVE = 2;

    public final static int SALON_TYPE_PUBLISH = 3;

    public final static String CUSTOMER_ID = "53" ;
    
    public final static String CUSTOMER_NICK = "示例官方小助手" ;
    
    public final static String CUSTOMER_AVATAR = "http://source.sample-app.example/icon.jpg" ;

    public final static String USER_AGREEMENT_URL = "http://m.sample-app.example/help/useragreement/index.html" ;
    
    
    public final static String ALIPAY_NOTIFY_URL = "http://api.sample-app.example:8028/account/notify-action" ;
    
    // 支付成功
    public final static int ALIPAY_CHARGE_SUCCESS = 1 ;
    
    public final static int ALIPAY_CHARGE_FAILURE = 0 ;
    
    public final static String CITY_PREFIX = "SYS_CITY_" ;
    
    public final static String SEX_PREFIX = "SYS_SEX_" ;
    
    public final static String USER_PREFIX = "MDU_" ;
    
    
    
    /**
     * A hex literal for 1. SharedPreferenceUtil.getVersionCode returns -1 when no version is
     * stored, which never equals it.
     */
    public final static int VERSION_CODE = 0x01 ;
    
    /**
     * These hex literals are 2, 3, 6 and 8, and the HOME_TYPE values below reuse 1 to 3, so
     * position and type values are separate sets.
     */
    public final static int HOME_FILM_POSIONT_1 = 0x02 ;
    
    public final static int HOME_POSIONT_1 = 0x03 ;
    
    public final static int HOME_POSIONT_2 = 0x06 ;
    
    public final static int HOME_POSIONT_3 = 0x08 ;
    
    
    public final static int HOME_TYPE_DATING = 0x01 ;
    
    public final static int HOME_TYPE_FANS_RECOMMEND = 0x02 ;
    
    public final static int HOME_TYPE_FILM_RECOMMEND = 0x03 ;
}
