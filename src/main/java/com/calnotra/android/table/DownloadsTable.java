/*
 * Defines the lq_downloads table for download tasks: its CREATE statement and the constants naming
 * its columns. Each task row keeps its link, state and visibility flags, byte totals and progress,
 * and book details such as title, author, price and purchase flag. The statement is built entirely
 * from the DownLoadsColums constants, so renaming a constant renames the column for new tables
 * only.
 */
package com.calnotra.android.table;

import android.provider.BaseColumns;
import android.util.Log;

public class DownloadsTable {

    public static final String table = "lq_downloads";

    /**
     * Column order follows the append calls, and the last definition, description, omits the comma
     * before the closing parenthesis. IF NOT EXISTS makes repeated calls harmless but leaves an
     * existing table's columns unchanged. The statement is logged at debug level under tag QY.
     */
    public static String getCreateTableSQL(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS lq_downloads(");
        sb.append(DownLoadsColums.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        // uid is plain text and not unique, so several rows may share one content id; id is the
        // autoincrement key.
        sb.append(DownLoadsColums.UID + " TEXT,");
        sb.append(DownLoadsColums.URI + " TEXT, ");
        sb.append(DownLoadsColums.HINT + " TEXT,");
        // _date is stored as text, so ordering by it is lexical and matches time order only if
        // every value uses the same fixed-width format.
        sb.append(DownLoadsColums._DATE + " TEXT,");
        sb.append(DownLoadsColums.MIMETYPE + " TEXT,");
        sb.append(DownLoadsColums.VISIBILITY + " INTEGER,");
        sb.append(DownLoadsColums.STATUS + " INTEGER,");
        sb.append(DownLoadsColums.LASTMOD + " TEXT,");
        sb.append(DownLoadsColums.COOKIEDATA + " TEXT,");
        // total_bytes and current_bytes are integer columns that hold the file size and the bytes
        // received so far.
        sb.append(DownLoadsColums.TOTAL_BYTES + " INTEGER,");
        sb.append(DownLoadsColums.CURRENT_BYTES + " INTEGER,");
        sb.append(DownLoadsColums.TITLE + " TEXT,");
        sb.append(DownLoadsColums.AUTHOR + " TEXT,");
        // is_order and price have text affinity. Numbers written into them are stored as strings,
        // so sorting by price puts '10' before '9'.
        sb.append(DownLoadsColums.IS_ORDER + " TEXT,");
        sb.append(DownLoadsColums.PRICE + " TEXT,");
        sb.append(DownLoadsColums.CONTENT_TYPE + " TEXT,");
        sb.append(DownLoadsColums.TICKET_URL + " TEXT,");
        sb.append(DownLoadsColums.DESCRIPTION + " INTEGER");
        sb.append(");");
        Log.d("QY", "lq_downloads:"+ sb.toString());
        return sb.toString();
    }


    /**
     * 类    名:DownLoadsColums
     * 功能描述:下载任务数据表字段
     */
    public class DownLoadsColums implements BaseColumns {

        /**
         * 任务内容id
         */
        public static final String UID = "uid";

        /**
         * 任务唯一id
         */
        public static final String ID = "id";

        /**
         * 任务链接
         */
        public static final String URI = "uri";

        /**
         * No description is given for hint.
         */
        public static final String HINT = "hint";

        /**
         * 下载创建时间
         */
        public static final String _DATE = "_date";

        /**
         * 下载类型
         */
        public static final String MIMETYPE = "mimetype";

        /**
         * 下载页面可见
         */
        public static final String VISIBILITY = "visibility";

        /**
         * 下载状态
         */
        public static final String STATUS = "status";

        /**
         * 下载时间
         */
        public static final String LASTMOD = "lastmod";
        /**
         * cookie
         */
        public static final String COOKIEDATA = "cookiedata";
        /**
         * 下载文件总字节大小
         */
        public static final String TOTAL_BYTES = "total_bytes";
        /**
         * 已完成字节大小
         */
        public static final String CURRENT_BYTES = "current_bytes";

        /**
         * 书籍名字
         */
        public static final String TITLE = "title";
        /**
         * 书籍作者
         */
        public static final String AUTHOR = "author";

        /**
         * 是否购买
         */
        public static final String IS_ORDER = "is_order";
        /**
         * 价格
         */
        public static final String PRICE = "price";
        /**
         * 内容类型
         */
        public static final String CONTENT_TYPE = "content_type";
        /**
         * 订购 路径
         */
        public static final String TICKET_URL = "ticket_url";

        /**
         * description is declared INTEGER in the CREATE statement, so text that does not look
         * numeric is kept as text.
         */
        public static final String DESCRIPTION = "description";
    }
}
