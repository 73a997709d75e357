/*
 * Saves and loads highlight styles in the HighlightingStyle table, mapping a missing background
 * colour to -1 when writing and -1 back to null when reading. A null name is written as an empty
 * string, so it loads back as "".
 */
package com.calnotra.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnotra.android.db.DBHelper;

import java.util.LinkedList;
import java.util.List;

import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * 存储样式类：增删改查内容
 */
public class HighlightingStyleDao {

    private static HighlightingStyleDao dao;

    private final SQLiteDatabase myDatabase;

    private SQLiteStatement myInsertStyleStatement;

    private HighlightingStyleDao(Context context) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        this.myDatabase = dbHelper.getSqliteDatabaseW();
    }

    /**
     * Each call creates a new instance; saveStyle compiles its insert statement and closes it after use.
     */
    public static HighlightingStyleDao getInstance(Context context) {
        dao = new HighlightingStyleDao(context);
        return dao;
    }

    /**
     * Casts the id and colour longs to int and passes each row through createStyle, so a stored -1
     * colour becomes null.
     */
    public List<HighlightingStyle> loadStyles() {
        final LinkedList<HighlightingStyle> list = new LinkedList<HighlightingStyle>();
        final Cursor cursor = myDatabase
                .rawQuery("SELECT style_id,name,bg_color FROM HighlightingStyle", null);
        while (cursor.moveToNext()) {
            list.add(createStyle((int) cursor.getLong(0), cursor.getString(1),
                    (int) cursor.getLong(2)));
        }
        cursor.close();
        return list;
    }

    /**
     * INSERT OR REPLACE replaces a conflicting row instead of failing. Closing and clearing the
     * statement afterwards makes the next call compile it again.
     */
    public void saveStyle(HighlightingStyle style) {
        if (myInsertStyleStatement == null) {
            myInsertStyleStatement = myDatabase
                    .compileStatement("INSERT OR REPLACE INTO HighlightingStyle (style_id,name,bg_color) VALUES (?,?,?)");
        }
        myInsertStyleStatement.bindLong(1, style.Id);
        final String name = style.getName();
        myInsertStyleStatement.bindString(2, name != null ? name : "");
        final ZLColor color = style.getBackgroundColor();
        myInsertStyleStatement.bindLong(3, color != null ? color.intValue() : -1);
        myInsertStyleStatement.executeInsert();
        myInsertStyleStatement.close();
        myInsertStyleStatement = null;
    }

    private HighlightingStyle createStyle(int id, String name, int bgColor) {
        return new HighlightingStyle(id, name, bgColor == -1 ? null : new ZLColor(bgColor));
    }
}
