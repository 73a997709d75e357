/*
 * Defines the Bookmarks table: its SQLite CREATE statement and, in a nested class, string
 * constants naming each column for use in queries. The statement writes column names as literals
 * instead of using those constants, so both must be kept equal by hand when a column is renamed or
 * added.
 */
package com.calnotra.android.table;

import android.provider.BaseColumns;
import android.util.Log;

public class BookMarksTable {
	public final static String table = "Bookmarks";
	
	/**
	 * Appends one column definition per call, each ending in a comma except the last. A new column
	 * must therefore go before bookmark_id_server, or the comma moved, or the SQL will not parse.
	 * IF NOT EXISTS makes this a no-op on a database that already has the table, so new columns
	 * never reach existing installs through it.
	 */
	public static String getCreateTableSQL(){
		StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS Bookmarks(");
        sb.append("bookmark_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," );

        sb.append("book_id" + " INTEGER NOT NULL," ); //书籍id
        sb.append("bookmark_text" + " TEXT," );  //书签文本

        sb.append("creation_time" + " INTEGER NOT NULL," );
        sb.append("modification_time" + " INTEGER," );
        sb.append("access_time" + " INTEGER," );
        sb.append("access_counter" + " INTEGER," );  //书签计数

        // paragraph, word and char together form the required start position of the bookmark in
        // the text.
        sb.append("paragraph" + " INTEGER NOT NULL," );  //文本段落索引
        sb.append("word" + " INTEGER NOT NULL," );  //文本字索引
        sb.append("char" + " INTEGER NOT NULL," );  //字符索引

        sb.append("model_id" + " TEXT," );  //类型，例如用户笔记。

        // visible is set to 1 whenever an insert leaves it out.
        sb.append("visible" + " INTEGER" + " DEFAULT 1" + "," );
        // The end position columns mirror the start ones but are nullable.
        sb.append("end_paragraph" + " INTEGER," );
        sb.append("end_word" + " INTEGER," );
        sb.append("end_character" + " INTEGER," );  //结束位置索引
        sb.append("style_id" + " INTEGER," );
        sb.append("booknote_text" + " TEXT," ); //用户笔记文本
        
        sb.append("content_id" + " TEXT," ); //内容ID
        sb.append("chapter_id" + " TEXT," ); //章节ID
        sb.append("type_id" + " INTEGER," );  //类型ID
        sb.append("bookmark_id_server" + " INTEGER" ); //服务器书签ID
        
        sb.append(");");
                
        // Logs the whole statement at debug level under tag QY before returning it.
        Log.d("QY", "Bookmarks:"+ sb.toString());
        
        return sb.toString();
	}
	
	/**
	 * BaseColumns also contributes _ID and _COUNT to these names.
	 */
	public final class BookMarkColums implements BaseColumns {
		public static final String BOOKMARK_ID = "bookmark_id";
        public static final String BOOK_ID = "book_id";
        public static final String BOOKMARK_TEXT = "bookmark_text";
        public static final String CREATION_TIME = "creation_time";
        public static final String MODIFICATION_TIME = "modification_time";
        public static final String ACCESS_TIME = "access_time";
        public static final String ACCESS_COUNTER = "access_counter";
        public static final String PARAGRAPH = "paragraph";
        public static final String WORD = "word";
        public static final String CHARACTER = "char";
        public static final String MODEL_ID = "model_id";
        public static final String VISIBLE = "visible";
        public static final String END_PARAGRAPH = "end_paragraph";
        public static final String END_WORD = "end_word";
        public static final String END_CHARACTER = "end_character";
        public static final String STYLE_ID = "style_id";
        public static final String BOOKNOTE_TEXT = "booknote_text";
        public static final String CONTENT_ID = "content_id";
        public static final String CHAPTER_ID = "chapter_id";
        public static final String TYPE_ID = "type_id";
        public static final String BOOKMARK_ID_SERVER = "bookmark_id_server";

    }
}
