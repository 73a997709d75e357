/*
 * Holds two CREATE statements for the Books table, the current one and an older one, plus the
 * constants naming its columns. Both statements are built from the same constants in the same
 * order. The older one stops after logo_url, and the current one appends eight more columns. Both
 * use IF NOT EXISTS, so whichever runs first on a database fixes which columns the table has.
 */
package com.calnotra.android.table;

import android.provider.BaseColumns;
import android.util.Log;

public class BooksTable {
    public final static String table = "Books";

    /**
     * Builds the full table. The last column, endTime, carries no trailing comma, so new columns
     * belong before it. SQLite accepts VARCHAR(50) as text affinity and does not enforce the
     * length, so longer names, paths or URLs are stored whole.
     */
    public static String getCreateTableSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS Books(");
        sb.append(BookColums.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(BookColums.STATUS + " INTEGER,");
        sb.append(BookColums.BOOK_ID + " INTEGER,");
        sb.append(BookColums.BOOK_NAME + " VARCHAR(50),");
        sb.append(BookColums.BOOK_TYPE + " INTEGER,");
        sb.append(BookColums.PATH + " TEXT,");
        sb.append(BookColums.AUTHOR + " VARCHAR(50),");
        sb.append(BookColums.CHAPTER_ID + " INTEGER,");
        sb.append(BookColums.WORD_INDEX + " INTEGER,");
        sb.append(BookColums.ACCOUNT + " VARCHAR(50),");
        // create_time is a text column, so values inserted as numbers are stored as strings and
        // sort as strings.
        sb.append(BookColums.CREATE_TIME + " VARCHAR(50),");
        sb.append(BookColums.LOGO_URL + " VARCHAR(50),");
        sb.append(BookColums.NCXURL + " VARCHAR(50),");
        sb.append(BookColums.ISONLINE + " INTEGER,");
        // syncStatus and server_id are set to 0 when an insert omits them; the other new columns
        // stay null.
        sb.append(BookColums.SYNCSTATUS + " INTEGER default 0,");
        sb.append(BookColums.CHAPTER_NAME + " VARCHAR(50),");
        sb.append(BookColums.SERVER_ID + " INTEGER default 0,");
        sb.append(BookColums.SERVER_CHAPTERID + " INTEGER,");
        sb.append(BookColums.STARTTIME + " INTEGER,");
        sb.append(BookColums.ENDTIME + " INTEGER");
        sb.append(");");
        Log.d("QY", "Books:" + sb.toString());

        return sb.toString();
    }

    /**
     * 旧版本Books表的建表语句
     */
    public static String getOldTableSQL() {
        // Produces the same first twelve columns as getCreateTableSQL, ending at logo_url. A table
        // made by this statement lacks ncxUrl through endTime, and running getCreateTableSQL
        // afterwards adds nothing because the table already exists.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS Books(");
        sb.append(BookColums.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(BookColums.STATUS + " INTEGER,");
        sb.append(BookColums.BOOK_ID + " INTEGER,");
        sb.append(BookColums.BOOK_NAME + " VARCHAR(50),");
        sb.append(BookColums.BOOK_TYPE + " INTEGER,");
        sb.append(BookColums.PATH + " TEXT,");
        sb.append(BookColums.AUTHOR + " VARCHAR(50),");
        sb.append(BookColums.CHAPTER_ID + " INTEGER,");
        sb.append(BookColums.WORD_INDEX + " INTEGER,");
        sb.append(BookColums.ACCOUNT + " VARCHAR(50),");
        sb.append(BookColums.CREATE_TIME + " VARCHAR(50),");
        sb.append(BookColums.LOGO_URL + " VARCHAR(50)");
        sb.append(");");
        Log.d("QY", "Books:" + sb.toString());

        return sb.toString();
    }

    /**
     * BaseColumns adds _ID ("_id"), which is not a column of this table; the key column is ID
     * ("id").
     */
    public final class BookColums implements BaseColumns {
        public static final String ID = "id";
        public static final String STATUS = "status";
        public static final String BOOK_ID = "book_id";

        public static final String BOOK_NAME = "book_name";
        public static final String BOOK_TYPE = "book_type";
        public static final String PATH = "path";
        public static final String LOGO_URL = "logo_url";
        public static final String AUTHOR = "author";

        /* 章节索引 */
        public static final String CHAPTER_ID = "chapter_id";
        /* 字的位置(在某章节，字的位置) */
        public static final String WORD_INDEX = "word_index";
        /* 用户账号 */
        public static final String ACCOUNT = "account";
        /* 记录创建时间 */
        public static final String CREATE_TIME = "create_time";
        /**
         * The names from here down appear only in the current statement. Unlike the snake_case
         * names above, they are camelCase; SQLite matches column names case-insensitively.
         */
        public static final String NCXURL = "ncxUrl";
        public static final String ISONLINE = "isOnline";
        public static final String SYNCSTATUS = "syncStatus";
        public static final String CHAPTER_NAME = "chapterName";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_CHAPTERID = "server_chapterid";
        public static final String STARTTIME = "startTime";
        public static final String ENDTIME = "endTime";
    }

}
