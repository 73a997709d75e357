/*
 * Defines the lq_user table for account and login data: its CREATE statement, the constants naming
 * its columns, and the two values used for the login status column. Several constant names differ
 * from their column names, for example COLUMN_HEAD_URL is "headImage" and COLUMN_SERVICE_TIME is
 * "closeTime", so SQL written by hand must use the string values.
 */
package com.calnotra.android.table;

import android.provider.BaseColumns;

import com.calnotra.android.utils.LogUtil;

public class UserTable {

    public static final String table = "lq_user";

    /**
     * These are the values for loginStatus; the column defaults to 0, so a new row starts as
     * LOGIN_STATUS_LOGOUT.
     */
    public static final int LOGIN_STATUS_LOGOUT = 0;
    public static final int LOGIN_STATUS_LOGIN = 1;

    /**
     * The last column, staffId, has no trailing comma, so new columns go before it. BIGINT gets
     * integer affinity in SQLite, holding 64-bit values such as millisecond times. IF NOT EXISTS
     * leaves an existing table unchanged. The statement is passed to LogUtil.d with tag QY.
     */
    public static String getCreateTableSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS lq_user(");
        sb.append(UserColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(UserColumns.COLUMN_SOUND_ID + " TEXT,");
        sb.append(UserColumns.COLUMN_ACCOUNT + " TEXT, ");
        sb.append(UserColumns.COLUMN_PASSWORD + " TEXT,");
        sb.append(UserColumns.COLUMN_IMSI + " TEXT,");
        sb.append(UserColumns.COLUMN_HEAD_URL + " TEXT,");
        sb.append(UserColumns.COLUMN_NICK_NAME + " TEXT,");
        sb.append(UserColumns.COLUMN_SEX + " TEXT,");
        sb.append(UserColumns.COLUMN_BIRTHDAY + " TEXT,");
        sb.append(UserColumns.COLUMN_KEY + " TEXT,");
        sb.append(UserColumns.COLUMN_LOGINTIME + " BIGINT,");
        // isKeepPwd defaults to 1, so rows inserted without it are treated as keeping the
        // password.
        sb.append(UserColumns.COLUMN_IS_KEEEP_PWD + " INTEGER DEFAULT 1 ,");
        sb.append(UserColumns.COLUMN_LOGIN_STATUS + " INTEGER DEFAULT 0 ,");
        sb.append(UserColumns.COLUMN_SERVICE_TIME + " BIGINT ,");
        sb.append(UserColumns.COLUMN_NETEASE_ACCOUNT + " TEXT ,");
        sb.append(UserColumns.COLUMN_NETEASE_TOKEN + " TEXT,");
        sb.append(UserColumns.STAFFID + " TEXT");
        sb.append(");");
        LogUtil.d("QY", "lq_user:" + sb.toString());
        return sb.toString();
    }


    /**
     * BaseColumns adds _ID ("_id"), which is not a column here; the key is COLUMN_ID ("id").
     */
    public final class UserColumns implements BaseColumns {
        /**
         * 自增Id
         */
        public static final String COLUMN_ID = "id";

        /**
         * 声讯ID
         */
        public static final String COLUMN_SOUND_ID = "soundId";

        /**
         * 登录账号
         */
        public static final String COLUMN_ACCOUNT = "account";

        /**
         * 密码
         */
        public static final String COLUMN_PASSWORD = "password";

        public static final String COLUMN_IMSI = "imsi";

        public static final String COLUMN_HEAD_URL = "headImage";

        public static final String COLUMN_NICK_NAME = "nickName";

        public static final String COLUMN_SEX = "sex";

        public static final String COLUMN_BIRTHDAY = "birthday";

        public static final String COLUMN_KEY = "key";

        public static final String COLUMN_LOGINTIME = "logintime";

        /**
         * 是否保存密码
         */
        public static final String COLUMN_IS_KEEEP_PWD = "isKeepPwd";

        /**
         * 登录状态
         */
        public static final String COLUMN_LOGIN_STATUS = "loginStatus";

        public static final String COLUMN_SERVICE_TIME = "closeTime";


        public static final String COLUMN_NETEASE_ACCOUNT = "imAccount";//网易云ID

        public static final String COLUMN_NETEASE_TOKEN = "imToken";//网易云token

        public static final String STAFFID = "staffId";
    }
}
