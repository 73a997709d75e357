/*
 * Gathers the app's shared constants: numeric message and result codes, string keys, database
 * settings, broadcast strings and banner settings. Implementing NoFormateConsts makes that
 * interface's constants reachable through this class as well. The static final fields with
 * constant initializers are compile-time constants, which the compiler copies into every class
 * that uses them. A changed value therefore takes effect in those classes only after they are
 * recompiled.
 */
package com.calnotra.android.constants;

public class DefaultConsts implements NoFormateConsts {

    public static final String ABOUT_HELP_URL = "http://203.0.113.3/qyyd/app/kefu/faq.html";

    /**
     * 应用初始化状态
     */

    public static int BANNER_DEFAULT_WIDTH;
    /**
     * Like BANNER_DEFAULT_WIDTH, this is not final and stays 0 until some code assigns it at run
     * time.
     */
    public static int BANNER_DEFAULT_HIGHT;

    public static final int BANNER_CHANGE_TIME = 3000;

    /**
     * 120 belongs to the code sequence 100 to 136 that runs through this class. Each value in that
     * range is used by exactly one constant here, so a new code needs 137 or above to stay unique.
     */
    public static final int LOGIN_OK = 120;

    /**
     * Its value 101 is a code in that same sequence, falling between UPDATEUI_START and
     * ADD_USER_FINISH.
     */
    public static final int UPDATEUI_SPLASH_DELAY_MILLIS = 101;// 欢迎页面停留时间
    public static final int UPDATEUI_START = 100;
    public static final int UPDATEUI_ACTIVATE_FINISH = 121;// 激活完成
    public static final int ADD_USER_FINISH = 102;// 激活完成
    public static final int ADD_USER_FAIL = 103;// 激活失败
    public static final int GET_USER_FINISH = 104;
    public static final int GET_USER_FAIL = 105;
    public static final int UPDATEUI_FROM_NEWS_TODETAIL = 106;
    /**
     * 108 is declared before 107, so the codes do not follow declaration order; check the whole
     * class before picking a value.
     */
    public static final int DELETE_BOOKSHELF_BOOKS_OK = 108;
    public static final int UPDATEUI_BOOKSHELF_BOOKS_OK = 107;
    public static final int UPDATEUI_ADD_BOOK_SHELF_BOOKS = 109;
    public static final int UPDATEUI_ADD_BOOK_ANNOATION = 110;
    public static final int UPDATEUI_READING_BOOK = 111;
    public static final int PAGE_ONRESUME_CODE = 112;
    public static final int MESSAGE_UNREAD_CHANGE_CODE = 113;
    public static final int MESSAGE_REFRESH_CODE = 114;
    public static final int UPDATEUI_GETVERSIONINFO_OK = 115;
    public static final int UPDATEUI_GETVERSIONINFO_ERROR = 116;
    public static final int UPDATEUI_ALL_BOOK_NOTE = 117;

    public static final int UPDATEUI_GETONEBOOK_BOOKNOTES = 118;

    public static final int UPDATEUI_SYNCBOOKS_FINISH = 119;

    /**
     * 132 fills the gap between SHOW_ATLAS_THUMBNAIL (131) and COMMENT_LIST_UPDATEUI (133), both
     * declared further down.
     */
    public static final int ATLAS_UPDATEUI = 132;


    /**
     * This is a string, so it matches as text rather than as a number.
     */
    public static final String TYPE_POSITION_MESSAGECENTER = "4";

    public static final String TAG = "QY";

    public static final String FIRST_TAG = "QYSW";
    /**
     * These strings are the keys themselves, and the field names often differ from them:
     * book_contentId_s holds "book_id" and chapterId_current_i holds "chapterIdCurrent". A field
     * can be renamed freely, but a changed value becomes a different key.
     */
    public static final String OK = "ok";
    public static final String message_id = "message_id";
    public static final String message_send_id = "message_send_id";
    public static final String db_id_s = "db_id";
    public static final String image_url = "image_url";
    public static final String title_s = "title";
    public static final String banner_content = "banner_content";
    public static final String req_url_s = "req_url";

    public static final String message_content_s = "message_content";
    public static final String book_contentId_s = "book_id";
    public static final String ok_b = "ok_booloean";
    public static final String book_name = "book_name";
    public static final String chapterId_current_i = "chapterIdCurrent";
    public static final String chapterId_index_i = "chapterIdIndex";

    public static final String read_news_url_s = "read_news_url_s";
    public static final String from_page = "frompage";

    public final static String DB_NAME = "qy.db";
    public final static int DB_VERSION = 3;

    public final static int OLD_USER_CODE = 1000;
    public final static int PARAMS_EMPTY_CODE = 1001;
    public final static String PARAMS_EMPTY_STRING = "qysw_params_empty_string";
    /**
     * 2101 and 2102 sit apart from the 1000-range codes around them.
     */
    public final static int NEW_USER_CODE = 2101;
    public final static int TIMEOUT_CODE = 2102;
    public static final int EXCEPTION_LOGIN_CODE = 1003;
    public final static String EXCEPTION_LOGIN_STRING = "qysw_exception_login_string";

    /**
     * 分页排序方式
     */
    public final static int ADD = 0;
    /**
     * Together with ADD, these take the values 0 to 3.
     */
    public final static int DELETE = 1;
    public final static int UPDATE_SYNC = 2;
    public final static int UPDATE_NO_SYNC = 3;
    public final static int DEFAULT_PAGE_LENGTH = 20;

    /**
     * shared值
     */
    public final static String LAST_PUSH_MESSAGE_ID = "last_push_message_id";
    public final static String CURR_ACCOUNT = "currAccount";
    public final static String CURR_CARD = "currCard";
    public final static String CURR_PASSWORD = "currPassword";
    public final static String ADD_NOTIFICATION_ID_STRING = "qysw_add_notification_id_string";

    public final static String COMMENT_TARGET_TYPE = "targetType";
    public final static String COMMENT_TARGET_VALUE = "targetValue";
    /**
     * 通知类型
     */
    public final static int MESSAGE_NOTIFICATION_FLAG = 0;
    /**
     * 0 and 1 also appear in TAG_LOGIN, TAG_FROM_ENTERPRISE and others, so these flags are told
     * apart by where they are used, not by their value.
     */
    public final static int DOWNLOAD_NOTIFICATION_FLAG = 1;

    /**
     * 通知ID
     */
    public final static String NOTIFICATION_ID = "notification_id";
    public final static String FROM_TYPE = "fromType";

    /** 权限文件类型 */
    public static final String TYPE_EMPLOYEES_MUST = "1";
    /**
     * 素材出处类型：1表示企业版内部素材 ,2表示自由采集
     */
    public static final String TYPE_WRITESOURCE_ENTERPRISE = "1";
    /**
     * Source types are the strings "1" and "2", compared as text. TYPE_EMPLOYEES_MUST also uses
     * "1".
     */
    public static final String TYPE_WRITESOURCE_SYSTEM = "2";

    /**
     * activity之间的匹配标.
     */
    public static final int ACTIVITYRESULT_BOOKTICKET = 122;
    /**
     * 122 and 123 continue the shared code sequence that runs from 100 to 136.
     */
    public static final int ACTIVITYRESULT_BOOKTICKETLOGIN = 123;

    public static final int GO_GETPWD = 124;// 去修改密码
    public static final int GO_LOGIN = 125;// 去登入
    public static final int GO_BOOKTICKET = 126;// 去订票
    public static final int GO_NEW_LOGIN = 127;// 去登陆个性首页

    /**
     * LoginActivity返回状态
     */
    public static final int TAG_LOGIN = 0;
    /**
     * TAG_LOGIN, TAG_TICKETRECORD and TAG_PERSONAL take 0, 1 and 2.
     */
    public static final int TAG_TICKETRECORD = 1;
    public static final int TAG_PERSONAL = 2;

    public static final int TAG_FROM_ENTERPRISE = 0;
    public static final int TAG_FROM_ATLAS = 1;

    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MESSAGE = "resultMessage";

    /**
     * 展示dialog
     */
    public static final int SHOW_DIALOG = 128;
    public static final int SHOW_ATLAS_DETAIL_FROM_ENTERPRISE = 129;
    public static final int SHOW_ATLAS_DETAIL_FROM_ATLAS = 130;
    public static final int SHOW_ATLAS_THUMBNAIL = 131;

    /**
     * 个人信息修改监听handler事件标志----start
     */
    public static final int PERSONAL_UPDATEUI_START = 1000;
    /**
     * PERSONAL_UPDATEUI_START and these codes reuse 1000, 1001 and 1003 from OLD_USER_CODE,
     * PARAMS_EMPTY_CODE and EXCEPTION_LOGIN_CODE. The two sets can be told apart only where they
     * never reach the same handler.
     */
    public static final int PERSONAL_UPDATEUI_FACE_UPDATE_HEAD = 1001;
    public static final int PERSONAL_UPDATEUI_USERINFO_SEX = 1002;
    public static final int PERSONAL_UPDATEUI_USERINFO_BIRTHDAY = 1003;

    /**
     * 推送消息广播
     */
    public static final String PUSHMESSAGE_BROADCAST = "com.calnotra.android.pushmessage_qysw10000000";

    /**
     * 书架
     */
    public static final String BOOKSHELF_DATA_CHANGE_BROADCAST = "com.calnotra.android.datachange";

    /**
     * The app's own broadcasts are sent and received with this signature permission, so other apps
     * can neither send nor receive them.
     */
    public static final String BROADCAST_PERMISSION = "com.calnotra.android.qysw10000038.permission.BROADCAST";

    /**
     * 评论
     */
    public static final int COMMENT_LIST_UPDATEUI = 133;
    /**
     * COMMENT_LIST_UPDATEUI through GO_BOOKDETAIL take 133 to 136, the top of the shared sequence.
     */
    public static final int COMMENT_SUBMIT_SUCCESS = 134;
    public static final int COMMENT_SUBMIT_ERROR = 135;
    public static final int GO_BOOKDETAIL = 136;

    // 上次运行后台的时间
    public static long lastRunBackTime = 0;
}
