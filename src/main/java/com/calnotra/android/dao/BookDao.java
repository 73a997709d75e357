/*
 * Stores and reads per-account book rows in the SQLite "Books" table through DBHelper, for both
 * the shelf screens and the FBReader engine. Shelf changes go through addBooktoShelf, syncBooks
 * and updateShelfBook, which set a syncStatus column: local edits write 0, and server-driven
 * writes and updateSyncBooks write 1, so getSyncBooks can pick out rows still waiting to be
 * uploaded. Shelf-facing methods match rows by book_id, book_name and account, and several of them
 * broadcast a data-change code after writing. The FBReader-facing loaders instead key on the local
 * "id" column and read columns by position through the writable database captured at construction.
 */
package com.calnotra.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.ReadBook;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.db.DBHelper;
import com.calnotra.android.utils.BroadcastUtil;
import com.calnotra.android.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * 书籍dao类：增删改查内容
 */
public class BookDao {

    /**
     * Holds only the most recently created instance, because getInstance replaces it on every
     * call.
     */
    private static BookDao dao;

    private DBHelper dbHelper;

    private Context context;

    /**
     * Writable database captured once in the constructor; the Book loaders and compiled statements
     * use it, while the other methods ask dbHelper for a database on each call.
     */
    private final SQLiteDatabase myDatabase;

    private BookDao(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
        this.myDatabase = dbHelper.getSqliteDatabaseW();
    }

    /**
     * Each call builds a new BookDao, so the compiled statements below are not shared between
     * callers.
     */
    public static BookDao getInstance(Context context) {
        dao = new BookDao(context);
        return dao;
    }

    /**
     * Decides between inserting and updating. With no stored row, the book is added; with an id of
     * -1 and a stored name that differs, a new row is added; otherwise the matching row is
     * updated. Returns add's result, or true after an update.
     */
    public boolean addBooktoShelf(BookBean book) {
        boolean bl = false;
        if (book != null) {
            BookBean tempBook = getBookById(book.book_id, book.account);
            // This is false only when a row exists, the id is -1 and the names match; that case
            // goes to the else branch, which performs the same update.
            if (tempBook == null || book.book_id != -1L || !book.book_name.equals(tempBook.book_name)) {
                if (tempBook == null || book.book_id == -1L || tempBook.book_id != book.book_id) {
                    return add(book);
                }
                // Refreshes create_time, which getShelfBooks sorts on, so the book moves to the
                // top of the shelf.
                book.create_time = String.valueOf(System.currentTimeMillis());
                // A lower incoming chapter becomes 0, which updateShelfBook skips, so the stored
                // chapter survives. For example, stored 12 and incoming 5 gives 0, and 12 is kept.
                if (book.chapter_id < tempBook.chapter_id) {
                    book.chapter_id = 0;
                }
                updateShelfBook(book, false);
                bl = true;
            } else {
                book.create_time = String.valueOf(System.currentTimeMillis());
                if (book.chapter_id < tempBook.chapter_id) {
                    book.chapter_id = 0;
                }
                updateShelfBook(book, false);
                bl = true;
            }

        }
        return bl;
    }

    /**
     * 同步当前用户数据
     * 
     * @param books
     */
    public void syncBooks(List<ReadBook> books) {
        if (books != null && !books.isEmpty()) {
            for (ReadBook bookData : books) {
                BookBean book = bookData.toBookBean();
                BookBean tempBook = getBookById(book.book_id, book.account);
                if (tempBook == null || book.book_id == -1L || tempBook.book_id != book.book_id) {
                    book.isOnline = 1;
                    add(book);
                } else {
                    // A referral row that the server also lists becomes an ordinary online book.
                    if (tempBook.status == BookStatus_Enum.REFERRAL.getValue()) {
                        book.status = BookStatus_Enum.ONLINE.getValue();
                        book.isOnline = 1;
                    } else if (tempBook.status == BookStatus_Enum.DOWNLOAD.getValue()) {
                        book.status = BookStatus_Enum.DOWNLOAD.getValue();
                        book.isOnline = 0;
                    } else if (book.isOnline == 0 && tempBook.status == BookStatus_Enum.ONLINE.getValue()) {
                        book.status = BookStatus_Enum.ONLINE.getValue();
                        book.isOnline = 1;
                    }
                    updateShelfBook(book, true);
                }
            }
        }
    }

    /**
     * 添加一本书到书架
     * 
     * @param book
     * @return
     */
    private boolean add(BookBean book) {
        boolean add = true;
        try {
            ContentValues values = dbHelper.getContentValues(1, book);
            dbHelper.getSqliteDatabaseW().insert("Books", null, values);
        } catch (Exception e) {
            add = false;
            e.printStackTrace();
        } finally {
            BroadcastUtil.booksDataChange(context, 0, null);
        }
        return add;
    }

    /**
     * 插入3本推荐书籍到数据库
     * 
     * @param account
     */
    public void addReferralBooks(String account) {
        ContentValues values = new ContentValues();
        values.put("status", BookStatus_Enum.REFERRAL.getValue());
        values.put("book_id", "100000000573");
        values.put("book_name", "狼图腾");
        values.put("book_type", BookType_Enum.BOOK.getValue());
        values.put("account", account);
        values.put("logo_url",
                com.calnotra.httpsdk.util.NetUtil.server("http://203.0.113.10:6080/group1/M00/8F/22/F_fpQcZLXxMrowNaCo.jpg;http://203.0.113.10:6080/group1/M00/E1/C5/F_5MnqmV0iVad30g2R.ncx"));
        ContentValues values1 = new ContentValues();
        values1.put("status", BookStatus_Enum.REFERRAL.getValue());
        values1.put("book_id", "100000000060");
        values1.put("book_name", "百万宝贝计划");
        values1.put("book_type", BookType_Enum.BOOK.getValue());
        values1.put("account", account);
        values1.put("logo_url",
                com.calnotra.httpsdk.util.NetUtil.server("http://203.0.113.10:6080/group1/M00/40/0E/F_IjK5ZvTBAgehshXp.jpg;http://203.0.113.10:6080/group1/M00/46/36/F_cmFWrq7lf2sIloVa.ncx"));
        ContentValues values2 = new ContentValues();
        values2.put("status", BookStatus_Enum.REFERRAL.getValue());
        values2.put("book_id", "100000000699");
        values2.put("book_name", "明朝那些事儿.第1部，洪武大帝");
        values2.put("book_type", BookType_Enum.BOOK.getValue());
        values2.put("account", account);
        values2.put("logo_url",
                com.calnotra.httpsdk.util.NetUtil.server("http://203.0.113.10:6080/group1/M00/D4/35/F_6HMVxeZTYcPHUd21.jpg;http://203.0.113.10:6080/group1/M00/B2/28/F_M60faWBIEQRhQXaZ.ncx"));
        // An exception stops any referral inserts still pending; rows already written stay.
        try {
            if (getBookById(100000000573L, account) == null) {
                dbHelper.getSqliteDatabaseW().insert("Books", null, values);
            }
            if (getBookById(100000000060L, account) == null) {
                dbHelper.getSqliteDatabaseW().insert("Books", null, values1);
            }
            if (getBookById(100000000699L, account) == null) {
                dbHelper.getSqliteDatabaseW().insert("Books", null, values2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除默认的三本推荐书籍
     * 
     * @return 影响行数
     */
    public int delReferralBooks(String account) {
        int effectRows = -1;
        try {
            String where = "status = ? and account = ?";
            String[] selectArgs = new String[] {
                    String.valueOf(BookStatus_Enum.REFERRAL.getValue()), account
            };
            effectRows = dbHelper.getSqliteDatabaseW().delete("Books", where, selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectRows;
    }

    /**
     * 删除当前阅读书籍
     * 
     * @param book
     * @return
     */
    public int delReadingBook(BookBean book) {
        int effectRows = -1;
        if (book != null) {
            try {
                String where = "book_id = ? and book_name = ? and account = ?";
                String[] selectArgs = new String[] {
                        String.valueOf(book.book_id), book.book_name, book.account
                };
                effectRows = dbHelper.getSqliteDatabaseW().delete("Books", where, selectArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return effectRows;
    }

    /**
     * 修改一行
     * 
     * @param book
     * @return
     */
    public int updateShelfBook(BookBean book, boolean isSync) {
        if (book == null) {
            return -1;
        }
        int effectRows = -1;
        try {
            String where = "book_id = ? and book_name = ? and account = ?";
            String[] selectArgs = new String[] {
                    String.valueOf(book.book_id), book.book_name, book.account
            };
            ContentValues values = new ContentValues();
            values.put("status", book.status);
            values.put("create_time", String.valueOf(book.create_time));
            // Author, path, server chapter, logo and, on local updates, chapter are written only
            // when present or positive, so a sparse bean keeps the stored values.
            if (Util.isNotEmpty(book.author)) {
                values.put("author", book.author);
            }
            if (Util.isNotEmpty(book.path)) {
                values.put("path", book.path);
            }
            if (book.server_chapterid > 0) {
                values.put("server_chapterid", book.server_chapterid);
            }
            // Server writes record the server fields and mark the row as synced; local writes keep
            // the reading position and set syncStatus 0, which makes getSyncBooks pick the row up.
            if (isSync) {
                if (Util.isNotEmpty(book.ncxUrl)) {
                    values.put("ncxUrl", book.ncxUrl);
                }
                values.put("server_id", book.server_id);
                values.put("isOnline", book.isOnline);
                values.put("syncStatus", 1);
            } else {
                if (book.chapter_id > 0) {
                    values.put("chapter_id", book.chapter_id);
                }
                values.put("startTime", book.startTime);
                values.put("endTime", book.endTime);
                values.put("chapterName", book.chapterName);
                // On local updates isOnline is derived from status: 0 for downloaded books, 1 for
                // all other statuses.
                values.put("isOnline",
                        book.status == BookStatus_Enum.DOWNLOAD.getValue() ? 0 : 1);
                values.put("syncStatus", 0);
            }
            String logoUrl = book.logo_url;
            if (Util.isNotEmpty(logoUrl)) {
                values.put("logo_url", logoUrl);
            }
            effectRows = dbHelper.getSqliteDatabaseW().update("Books", values, where, selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BroadcastUtil.booksDataChange(context, isSync ? 2 : 3, null);
        }

        return effectRows;
    }

    /**
     * 修改阅读时间
     * 
     * @param book
     * @return
     */
    public int updateReadTime(BookBean book) {
        int effectRows = -1;
        if (book != null) {
            try {
                String where = "book_id = ? and book_name = ? and account = ?";
                String[] selectArgs = new String[] {
                        String.valueOf(book.book_id), book.book_name, book.account
                };
                ContentValues values = new ContentValues();
                values.put("create_time", String.valueOf(book.create_time));
                effectRows = dbHelper.getSqliteDatabaseW().update("Books", values, where,
                        selectArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return effectRows;
    }

    /**
     * 获取需要同步的书籍
     * 
     * @return
     */
    public List<BookBean> getSyncBooks(String account) {
        if (Util.isEmpty(account)) {
            return null;
        }
        List<BookBean> booksData = new ArrayList<BookBean>();
        String where = "syncStatus <> ? and account = ? and status in (?,?)";
        String[] selectArgs = new String[] {
                String.valueOf(1), account,
                String.valueOf(BookStatus_Enum.ONLINE.getValue()),
                String.valueOf(BookStatus_Enum.DOWNLOAD.getValue())
        };
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", null, where, selectArgs, null, null,
                null);
        if (c != null) {
            try {
                // 用循环遍历数据库中的数据
                while (c.moveToNext()) {
                    BookBean book = new BookBean();
                    book = dbHelper.getObject(BookBean.class, c);
                    booksData.add(book);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 用完游标一定要关闭
                dbHelper.closeCursor(c);
            }
        }
        return booksData;
    }

    /**
     * 更改当前登录用户所有在线，下载书籍同步状态
     * 
     * @param account
     * @param books
     */
    public void updateSyncBooks(String account, List<BookBean> books) {
        if (Util.isEmpty(account) || books == null || books.isEmpty()) {
            return;
        }
        for (BookBean book : books) {
            String where = "book_id = ? and book_name = ? and account = ?";
            String[] selectArgs = new String[] {
                    String.valueOf(book.book_id), book.book_name, book.account
            };
            ContentValues values = new ContentValues();
            values.put("syncStatus", String.valueOf(1));
            dbHelper.getSqliteDatabaseW().update("Books", values, where, selectArgs);
        }
    }

    /**
     * 更新同步书籍字段
     * 
     * @param book
     */
    public void updateSyncBook(BookBean book) {
        if (book != null) {
            String where = "book_id = ? and book_name = ? and account = ?";
            String[] selectArgs = new String[] {
                    String.valueOf(book.book_id), book.book_name, book.account
            };
            ContentValues values = new ContentValues();
            values.put("syncStatus", String.valueOf(book.syncStatus));
            dbHelper.getSqliteDatabaseW().update("Books", values, where, selectArgs);
            if (book.syncStatus == 2) {
                BroadcastUtil.booksDataChange(context, 1, book);
            }
        }
    }

    /**
     * 获取我的书架用户书籍数据，按创建时间倒序
     * 
     * @return 书架项目
     */
    public List<BookBean> getShelfBooks(String account) {
        if (Util.isEmpty(account)) {
            return null;
        }
        List<BookBean> booksData = new ArrayList<BookBean>();
        String selection = "status <> ? and account = ? and syncStatus <> ?";
        String[] selectionArgs = new String[] {
                "4", account, String.valueOf(2)
        };
        String orderBy = "create_time DESC";
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", null, selection, selectionArgs,
                null, null, orderBy);
        if (c != null) {
            try {
                // 用循环遍历数据库中的数据
                while (c.moveToNext()) {
                    BookBean book = new BookBean();
                    book = dbHelper.getObject(BookBean.class, c);
                    booksData.add(book);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 用完游标一定要关闭
                dbHelper.closeCursor(c);
            }
        }
        return booksData;
    }

    /**
     * 根据阅读id，与当前登录用户账号，查询书籍内容
     * 
     * @param contentId
     * @param account
     * @return
     */
    public BookBean getBookById(long contentId, String account) {
        BookBean book = null;
        String selection = "book_id = ? AND account = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(contentId), account
        };
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    book = new BookBean();
                    book = dbHelper.getObject(BookBean.class, c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeCursor(c);
            }
        }
        return book;
    }

    /**
     * 根据阅读id，查询在本地中的数据库id
     * 
     * @param contentId
     * @param account
     * @return
     */
    public String getDbIdByContentId(String contentId, String account) {
        String dbId = null;
        String[] cloumns = new String[] {
            "id"
        };
        String selection = "book_id = ? AND account = ?";
        String[] selectionArgs = new String[] {
                contentId, account
        };
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", cloumns, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    dbId = c.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeCursor(c);
            }
        }
        return dbId;
    }

    /**
     * 获取本地记录的最大ServerId
     * 
     * @param account
     * @return
     */
    public long getMaxServerId(String account) {
        String[] selectionArgs = new String[] {
                account, String.valueOf(2)
        };
        long maxServerId = 0L;
        Cursor c = dbHelper.getSqliteDatabaseR().rawQuery(
                "SELECT MAX(server_id) FROM Books where account = ? and syncStatus <> + ?",
                selectionArgs);
        if (c != null) {
            try {
                c.moveToFirst();
                maxServerId = c.getLong(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeCursor(c);
            }
        }
        return maxServerId;
    }

    /**
     * 根据本地数据库id，网络书籍id，当前登陆用户，查询书籍信息
     * 
     * @param id
     * @param contentId
     * @param account
     * @return
     */
    public BookBean getBookById(long id, long contentId, String account) {
        BookBean book = null;
        String selection = "id = ? AND book_id = ? AND account =? ";
        String[] selectionArgs = new String[] {
                String.valueOf(id), String.valueOf(contentId), account
        };
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            try {
                // Returning here still runs finally, so the cursor is closed when no row matches.
                if (!c.moveToFirst()) {
                    return null;
                }
                book = new BookBean();
                book = dbHelper.getObject(BookBean.class, c);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeCursor(c);
            }
        }
        return book;
    }

    /**
     * 获取当前账号下推荐图书
     * 
     * @return 推荐图书列表
     */
    public List<BookBean> getReferralBooks(String account) {
        List<BookBean> booksData = new ArrayList<BookBean>();
        String selection = "status = ? and account = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(BookStatus_Enum.REFERRAL.getValue()), account
        };
        Cursor c = dbHelper.getSqliteDatabaseR().query("Books", null, selection, selectionArgs,
                null, null, null);
        if (c != null) {
            try {
                // 用循环遍历数据库中的数据
                while (c.moveToNext()) {
                    BookBean book = new BookBean();
                    book = dbHelper.getObject(BookBean.class, c);
                    booksData.add(book);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 用完游标一定要关闭
                dbHelper.closeCursor(c);
            }
        }
        return booksData;
    }

    /**
     * Reads columns by position (name, content id, chapter, path) and passes empty encoding and
     * language. Returns null when no row has this id or createBook gets no file.
     */
    public Book loadBook(long bookId) {
        Book book = null;
        final Cursor cursor = myDatabase
                .rawQuery(
                        "SELECT book_name,book_id,chapter_id, path FROM Books WHERE id = " + bookId,
                        null);
        if (cursor.moveToNext()) {
            ZLFile file = ZLFile.createFileByPath(cursor.getString(3));
            book = createBook(bookId, file, cursor.getString(0), "", "", cursor.getString(1),
                    cursor.getString(2));
        }
        cursor.close();
        return book;
    }

    /**
     * Builds a Book from the first row with this content id only, so the list holds zero or one
     * entry.
     */
    public List<Book> loadMyBooks(String contentId) {
        final List<Book> books = new ArrayList<Book>();
        final Cursor cursor = myDatabase
                .rawQuery(
                        "SELECT book_name,book_id,chapter_id, path, id  FROM Books WHERE book_id = ?",
                        new String[] {
                            String.valueOf(contentId)
                        });
        if (cursor.moveToNext()) {
            ZLFile file = ZLFile.createFileByPath(cursor.getString(3));
            Book book = createBook(cursor.getLong(4), file, cursor.getString(0), "", "",
                    cursor.getString(1), cursor.getString(2));
            books.add(book);
        }
        cursor.close();
        return books;
    }

    /**
     * Looks up the row whose path equals the file's path exactly, reusing the given file rather
     * than creating a new one.
     */
    public Book loadBookByFile(ZLFile fileToBeLoaded) {
        Book book = null;
        final String path = fileToBeLoaded.getPath();
        final String sqlStr = "SELECT book_name,book_id,chapter_id, id FROM Books WHERE path = ?";
        final Cursor cursor = myDatabase.rawQuery(sqlStr, new String[] {
            path
        });
        if (cursor.moveToNext()) {
            book = createBook(cursor.getLong(3), fileToBeLoaded, cursor.getString(0), "", "",
                    cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return book;
    }

    /**
     * Maps every row, across all accounts, by local id. It then sets HasBookmark on books whose
     * key appears as a book_id among visible Bookmarks rows.
     */
    public Map<Long, Book> loadBooks() {
        final HashMap<Long, Book> booksById = new HashMap<Long, Book>();
        Cursor cursor = myDatabase
                .rawQuery(
                        "SELECT book_name,book_id,chapter_id, path, id  FROM Books ", null);
        while (cursor.moveToNext()) {
            final long id = cursor.getLong(4);
            ZLFile file = ZLFile.createFileByPath(cursor.getString(3));
            final Book book = createBook(cursor.getLong(4), file, cursor.getString(0),
                    "", "", cursor.getString(1), cursor.getString(2));
            // Rows for which createBook returns null are left out of the map.
            if (book != null)
                booksById.put(id, book);
        }
        cursor.close();
        cursor = myDatabase.rawQuery(
                "SELECT book_id FROM Bookmarks WHERE visible = 1 GROUP by book_id", null);
        while (cursor.moveToNext()) {
            Book book = booksById.get(cursor.getLong(0));
            if (book != null)
                book.HasBookmark = true;
        }
        cursor.close();
        return booksById;
    }

    private SQLiteStatement myUpdateBookContentIdStatement;

    private SQLiteStatement myUpdateBookInfoStatement;

    /**
     * The statement is compiled once per DAO instance and reused, so every call rebinds all three
     * parameters. Because bindString is used, path and title must not be null.
     */
    public void updateBookInfo(long bookId, String path, String title) {

        if (myUpdateBookInfoStatement == null) {
            myUpdateBookInfoStatement = myDatabase
                    .compileStatement("UPDATE OR IGNORE Books SET path = ?,  book_name = ? WHERE id = ?");
        }
        myUpdateBookInfoStatement.bindString(1, path);
        myUpdateBookInfoStatement.bindString(2, title);
        myUpdateBookInfoStatement.bindLong(3, bookId);
        myUpdateBookInfoStatement.execute();
    }

    /**
     * Writes the content and chapter ids onto the row with this local id.
     */
    public void saveBookContentId(long bookId, String contentId, String chapterId) {
        System.out.println("contentId:" + contentId + "||chapterId:" + chapterId);
        // Compiled per call and closed after use, as each caller gets a new instance. OR IGNORE
        // skips the update when a constraint conflict occurs.
        if (myUpdateBookContentIdStatement == null) {
            myUpdateBookContentIdStatement = myDatabase
                    .compileStatement("UPDATE OR IGNORE Books SET book_id = ? , chapter_id = ? WHERE id = ?");
        }
        // null ids are written as SQL NULL
        if (contentId == null) {
            myUpdateBookContentIdStatement.bindNull(1);
        } else {
            myUpdateBookContentIdStatement.bindString(1, contentId);
        }
        if (chapterId == null) {
            myUpdateBookContentIdStatement.bindNull(2);
        } else {
            myUpdateBookContentIdStatement.bindString(2, chapterId);
        }
        myUpdateBookContentIdStatement.bindLong(3, bookId);
        myUpdateBookContentIdStatement.execute();
        myUpdateBookContentIdStatement.close();
        myUpdateBookContentIdStatement = null;
    }

    /**
     * Returns null when there is no file, and every loader above skips or returns that null.
     */
    protected Book createBook(long id, ZLFile file, String title, String encoding,
            String language, String contentId, String chapterId) {
        if (file == null) {
            return null;
        } else {
            return new Book(id, file, title, encoding, language, contentId, chapterId);
        }
    }

}
