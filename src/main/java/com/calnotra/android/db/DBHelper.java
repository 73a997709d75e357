/*
 * Opens and versions the app's SQLite database, file qy.db at schema version 3, through one shared
 * SQLiteOpenHelper. On first creation it builds the user, books, downloads and bookmarks tables
 * from their table classes, plus a HighlightingStyle table seeded with three rows. An upgrade from
 * version 1 or 2 drops those five tables and rebuilds them, discarding their data. DAOs take read
 * and write handles through thread-local caches and release them afterwards, and a release only
 * clears the thread's slot. Reflection helpers turn bean fields into ContentValues and cursor rows
 * back into beans, matching fields to columns by name.
 */
package com.calnotra.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.calnotra.android.annotations.Column;
import com.calnotra.android.annotations.Except;
import com.calnotra.android.table.BookMarksTable;
import com.calnotra.android.table.BooksTable;
import com.calnotra.android.table.DownloadsTable;
import com.calnotra.android.table.UserTable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * IF NOT EXISTS makes the statement harmless when the table is already present.
	 */
	private static final String CREATEHIGHTLIGHTINGSTYLE = 
			"CREATE TABLE IF NOT EXISTS HighlightingStyle(" +
					"style_id INTEGER PRIMARY KEY," +
					"name TEXT NOT NULL," +
					"bg_color INTEGER NOT NULL" +
					")";
	
	/**
	 * SQLite evaluates the bg_color expression, packing red, green and blue bytes as r*65536 +
	 * g*256 + b. INSERT OR REPLACE lets the seed rerun on an existing style_id without a
	 * constraint failure.
	 */
	private static final String INSERTHIGHLIGHTINGSTYLE1 = 
			"INSERT OR REPLACE INTO HighlightingStyle " + 
					"(style_id, name, bg_color) " + 
					"VALUES (" + 
					"1, " + 
					"'', " + 
					"136*256*256 + 138*256 + 133" +    // grey
					")";
	/**
	 * For example, 245*65536 + 121*256 + 0 = 16056320 + 30976 = 16087296 is stored for this row.
	 */
	private static final String INSERTHIGHLIGHTINGSTYLE2 =	
			"INSERT OR REPLACE INTO HighlightingStyle " +
					"(style_id, name, bg_color) " +
					"VALUES (" +
					"2, " +
					"'', " +
					"245*256*256 + 121*256 + 0" +      // orange
					")";
	/**
	 * Seeds style 3 with the same colour expression as style 2; only the style_id differs.
	 */
	private static final String INSERTHIGHLIGHTINGSTYLE3 =	
			"INSERT OR REPLACE INTO HighlightingStyle " +
					"(style_id, name, bg_color) " +
					"VALUES (" +
					"3, " +
					"'', " +
					"245*256*256 + 121*256 + 0" +      // orange
					")";

	/**
	 * 数据库版本
	 */
	private static final int version = 3;
	/**
	 * 插入
	 */
	public static final int TYPE_INSERT = 1;
	/**
	 * 修改
	 */
	public static final int TYPE_UPDATE = 2;
	/**
	 * 删除
	 */
	public static final int TYPE_DELETE = 3;
	/**
	 * 查询
	 */
	public static final int TYPE_QUERY = 4;

	/**
	 * 单例
	 */
	private static DBHelper myInstance = null;

	/**
	 * Per-thread cache of the read handle, so each thread reuses its own handle between get and
	 * release without touching other threads' slots.
	 */
	private static ThreadLocal<SQLiteDatabase> sqliteDatabaseR =
			new ThreadLocal<SQLiteDatabase>();

	/**
	 * Write-side counterpart of the read cache, kept separately so read and write handles are
	 * released independently.
	 */
	private static ThreadLocal<SQLiteDatabase> sqliteDatabaseW =
			new ThreadLocal<SQLiteDatabase>();

	private DBHelper(Context context) {
		// Passing the version makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade
		// when the stored version is lower.
		super(context, "qy.db", null, version);
	}

	private void createTables(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.execSQL(UserTable.getCreateTableSQL());
		sqliteDatabase.execSQL(BooksTable.getCreateTableSQL());
        sqliteDatabase.execSQL(DownloadsTable.getCreateTableSQL());
		sqliteDatabase.execSQL(BookMarksTable.getCreateTableSQL());
        // The style table must exist before the three seed inserts that follow.
        sqliteDatabase.execSQL(CREATEHIGHTLIGHTINGSTYLE);
        
        // Add the default 3 highlighting styles to the DB.
		
        sqliteDatabase.execSQL(INSERTHIGHLIGHTINGSTYLE1);
		sqliteDatabase.execSQL(INSERTHIGHLIGHTINGSTYLE2);
		sqliteDatabase.execSQL(INSERTHIGHLIGHTINGSTYLE3);

	}


	/**
	 * 获取唯一实例
	 * @param context 上下文
	 * @return
	 */
	public static DBHelper getInstance(Context context){
		// Lazy singleton: the Context from the first call is kept for the life of the process, and
		// contexts passed later are ignored.
		if(myInstance == null)
			myInstance = new DBHelper(context);
		return myInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		Log.d("DBHelper", "DBHelper onCreate");
		createTables(sqliteDatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion){
		try{
			// The drops and re-creates run in one transaction. If any statement throws,
			// setTransactionSuccessful is skipped and endTransaction rolls every change back.
			sqliteDatabase.beginTransaction();
			// Old versions 1 and 2 fall through to update3, which rebuilds the schema from
			// scratch; any other value changes nothing.
			switch(oldVersion){
				case 1:
				case 2:
				case 3:
					update3(sqliteDatabase);
					break;
				default:
					break;
			}
			sqliteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			sqliteDatabase.endTransaction();
		}
		// Runs even after a rollback, so the file is marked version 3 whatever the upgrade
		// outcome.
		sqliteDatabase.setVersion(version);
	}
	
	/**
	 * 3版本
	 */
	private void update3(SQLiteDatabase sqliteDatabase){
		
		// Every table that createTables builds is dropped first, so recreation starts from empty
		// tables and the styles are seeded again.
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS Books");
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS lq_user");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS lq_downloads");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS Bookmarks");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS HighlightingStyle");
		
		createTables(sqliteDatabase);

	}


	/**
	 * 获取连接对象
	 * @return
	 */
	public synchronized SQLiteDatabase getSqliteDatabaseR(){
		// Synchronized on the helper, so two threads cannot race to open the database; the handle
		// SQLiteOpenHelper returns is normally one shared object for all threads.
		SQLiteDatabase sqliteDatabase = sqliteDatabaseR.get();
		// A cached handle that was closed elsewhere is replaced rather than returned.
		if(sqliteDatabase == null || !sqliteDatabase.isOpen()) {
			sqliteDatabase = getReadableDatabase();
			sqliteDatabaseR.set(sqliteDatabase);
		}
		return sqliteDatabase;
	}

	/**
	 * 关闭连接
	 */
	public void closeSqliteDatabaseR(){
		SQLiteDatabase sqliteDatabase = sqliteDatabaseR.get();
		if(sqliteDatabase != null && sqliteDatabase.isOpen()) {
			// Only the slot is cleared; the database object stays open, so other threads and later
			// calls keep using it.
			sqliteDatabaseR.set(null);
		}
	}

	/**
	 * 获取连接对象
	 * @return
	 */
	public synchronized SQLiteDatabase getSqliteDatabaseW(){
		SQLiteDatabase sqliteDatabase = sqliteDatabaseW.get();
		if(sqliteDatabase == null || !sqliteDatabase.isOpen()){
			sqliteDatabase = getWritableDatabase();
			sqliteDatabaseW.set(sqliteDatabase);
		}
		return sqliteDatabase;
	}

	/**
	 * 关闭连接
	 */
	public void closeSqliteDatabaseW(){
		SQLiteDatabase sqliteDatabase = sqliteDatabaseW.get();
		if(sqliteDatabase != null && sqliteDatabase.isOpen()){
			// As with the read side, the write handle stays open after its slot is cleared.
			sqliteDatabaseW.set(null);
		}
	}

	/**
	 * 关闭游标
	 * @param cursor 游标
	 */
	public void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * 给对象赋值
	 * @param t
	 * @param cursor
	 */
	public void setObject(Object t, Cursor cursor) throws IllegalArgumentException, IllegalAccessException{
		// Columns are matched by the Java field name only. Unlike getContentValues, this ignores a
		// @Column columnName, and it does not skip static fields.
		Field[] fields = t.getClass().getDeclaredFields();
		for(Field field : fields){

			field.setAccessible(true);

			String columnName = field.getName();
			int columnIndex = cursor.getColumnIndex(columnName);
			
			// Fields with no same-named column keep their default values.
			if(columnIndex != -1 ){
				if(field.getGenericType() == Long.class || field.getGenericType() == long.class){
					field.set(t, cursor.getLong(columnIndex));
				}else if(field.getGenericType() == String.class){
					String value = cursor.getString(columnIndex);
					// A SQL NULL or empty text becomes "", so mapped String fields are never null.
					if(TextUtils.isEmpty(value)){
						value = "";
					}
					field.set(t, value);
				}else if(field.getGenericType() == Double.class || field.getGenericType() == double.class){
					field.set(t, cursor.getDouble(columnIndex));
				}else if(field.getGenericType() == Integer.class || field.getGenericType() == int.class){
					field.set(t, cursor.getInt(columnIndex));
				}else if(field.getGenericType() == Float.class || field.getGenericType() == float.class){
					field.set(t, cursor.getFloat(columnIndex));
				}else if(field.getGenericType() == Short.class || field.getGenericType() == short.class){
					field.set(t, cursor.getShort(columnIndex));
				}else if(field.getGenericType() == Byte[].class || field.getGenericType() == byte[].class){
					field.set(t, cursor.getBlob(columnIndex));
				}else{
					// Any other field type is handed the column's text through field.set.
					field.set(t, cursor.getString(columnIndex));
				}
			}
		}
	}

	/**
	 * 把数据库记录解析成数据对象
	 * @param cls	类
	 * @param cursor	游标
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public <T extends Serializable> T getObject(Class<T> cls, Cursor cursor) throws InstantiationException, IllegalAccessException{
		// newInstance needs an accessible no-argument constructor on cls; otherwise the declared
		// exceptions go to the caller.
		T t = cls.newInstance();
		setObject(t, cursor);
		return t;
	}
	
	/**
	 * 把数据对象转成ContentValues
	 * @param type 类型(插入、修改)
	 * @param object 数据对象
	 * @return
	 */
	public ContentValues getContentValues(int type, Object object) throws IllegalArgumentException, IllegalAccessException{
		ContentValues values = new ContentValues();

		Field[] fields = object.getClass().getDeclaredFields();

		for(Field field : fields){

			field.setAccessible(true);

			//static不能持久化
			if(Modifier.isStatic(field.getModifiers()))
				continue;

			// Fields carrying @Except never reach the ContentValues, whatever the type argument.
			Except except = field.getAnnotation(Except.class);
			//不参与生成数据记录的属性
			if(except != null)
				continue;

			Column column = field.getAnnotation(Column.class);

			Object value = field.get(object);

			// The column name is the field name unless @Column supplies a non-empty columnName.
			String sql = "";
			//没有注解的情况
			if(column == null ){
				sql = field.getName();
			}
			//有注解的情况
			else{

				if(TextUtils.isEmpty(column.columnName())){
					sql = field.getName();
				}else{
					sql = column.columnName();
				}
			}

			//主键
			if(column != null && column.primaryKey()){
				// 插入时主键置空，由数据库自动生成
				if(type == TYPE_INSERT){
					// On insert the key goes in as null. For update or any other type the key
					// field is omitted entirely, so the key column is never rewritten.
					values.put(sql, (String)null);
				}
			}else{
				//Long
				if(value instanceof Long){
					// Values are dispatched by their runtime type, so a primitive long field
					// arrives here boxed as a Long.
					values.put(sql, (Long)value);
				}
				//String
				else if(value instanceof String){
					values.put(sql, (String)value);
				}
				//Double
				else if(value instanceof Double){
					values.put(sql, (Double)value);
				}
				//Integer
				else if(value instanceof Integer){
					values.put(sql, (Integer)value);
				}
				//Float
				else if(value instanceof Float){
					values.put(sql, (Float)value);
				}else if(value instanceof Short){
					values.put(sql, (Short)value);
				}else if(value instanceof Byte){
					values.put(sql, (Byte)value);
				}else if(value instanceof byte[]){
					values.put(sql, (byte[])value);
				}else{
					// A null value fails every instanceof test and lands here as "". Other types,
					// such as Boolean, are stored as their toString text, e.g. "true".
					values.put(sql, value != null ? value.toString() : "");
				}
			}
		}
		return values;
	}
	
	/**
	 * 获取所有列名
	 * @param db
	 * @param table
	 * @return
	 */
	protected String getColumnNames(SQLiteDatabase db, String table) {
		Cursor cursor = null;
		String columns = "";
		try {
			String sql = "PRAGMA table_info(" + table + ")";
			cursor = db.rawQuery(sql, null);
			if (cursor == null) {
				return null;
			}

			int nameIndex = cursor.getColumnIndex("name");
			if (-1 != nameIndex) {
				int i = 0;
				// Joins names with commas, e.g. columns id, account and password give
				// "id,account,password". An exception mid-loop returns the names gathered so far.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
					if (i == 0) {
						columns = cursor.getString(nameIndex);
					} else {
						columns += ("," + cursor.getString(nameIndex));
					}
				}
			} else {
				// With no name column there is nothing to join, so null is returned instead of an
				// empty string.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return columns;
	}

}
