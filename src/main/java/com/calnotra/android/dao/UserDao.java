/*
 * Reads and writes rows of the lq_user table, each mapped to a UserBean, using the account column
 * as the key for every single-row query and change. Each method takes a read or write handle from
 * the shared DBHelper and runs one query or statement. It then closes any cursor and releases the
 * handle for the current thread. DBHelper's reflection helpers convert beans to rows and rows to
 * beans, so column names follow the bean's fields. addUser chains getUser and updateUser to act as
 * an upsert, and both insert and update stamp a login time when none is set.
 */
package com.calnotra.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnotra.android.bean.UserBean;
import com.calnotra.android.db.DBHelper;
import com.calnotra.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Dao
 */
public class UserDao {

    /**
     * Holds the instance built by the most recent getInstance call.
     */
    private static UserDao dao;
    private DBHelper dbHelper;

    /**
     * 构造函数
     *
     * @param context
     */
    private UserDao(Context context) {
        // DBHelper is itself a process-wide singleton, so every UserDao shares one helper and its
        // per-thread handles.
        dbHelper = DBHelper.getInstance(context);
    }

    public static UserDao getInstance(Context context) {
        // A fresh UserDao is built on every call and replaces the stored one; callers get separate
        // objects that still share the same DBHelper.
        dao = new UserDao(context);
        return dao;
    }

    /**
     * 添加联系人
     *
     * @param user
     * @return
     */
    public boolean addUser(UserBean user) {
        boolean result = false;
        if (user != null) {

            // A zero login time is read as unset and replaced with the current epoch milliseconds,
            // so getLastLoginUser can order this row among the others.
            if (user.getLoginTime() == 0l)
                user.setLoginTime(System.currentTimeMillis());

            // Upsert keyed on account: look the row up first, insert when absent, otherwise
            // update. getUser releases its own read slot before the write starts.
            UserBean userBean = getUser(user.getAccount());
            //系统没有这个人
            if (userBean == null) {
                try {
                    // TYPE_INSERT puts the primary-key field in as null, leaving the key column
                    // for the database to fill.
                    ContentValues values = dbHelper.getContentValues(DBHelper.TYPE_INSERT, user);
                    dbHelper.getSqliteDatabaseW().insert("lq_user", null, values);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases this thread's slot; the shared connection stays open for other DAOs.
                    dbHelper.closeSqliteDatabaseW();
                }
            }
            //有人则修改
            else {
                // The update path stamps its own login time and reports true only when at least
                // one row matched the account.
                result = updateUser(user);
            }

        }
        return result;
    }

    /**
     * 获取联系人
     *
     * @param account 联系人帐号
     * @return
     */
    public UserBean getUser(String account) {
        String sql = "account = ?";
        // String.valueOf on a null account yields the text "null", so a null lookup matches only a
        // row whose account holds that literal text.
        String[] args = {String.valueOf(account)};

        Cursor cursor = dbHelper.getSqliteDatabaseR().query("lq_user", null, sql, args, null, null, null);
        UserBean bkUser = null;
        try {
            // If several rows share one account, only the first row the query returns is mapped;
            // an empty result leaves bkUser null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bkUser = dbHelper.getObject(UserBean.class, cursor);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Cursor close and read-handle release both run even when mapping throws, in which
            // case null is returned.
            dbHelper.closeCursor(cursor);
            dbHelper.closeSqliteDatabaseR();
        }
        return bkUser;
    }

    /**
     * 获取联系人列表
     *
     * @return
     */
    public List<UserBean> getAllUser() {
        Cursor cursor = dbHelper.getSqliteDatabaseR().query("lq_user", null, null, null, null, null, null);
        // Stays null when the table is empty, so callers must test for null rather than for an
        // empty list.
        List<UserBean> users = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                users = new ArrayList<UserBean>();
                // A fresh cursor sits before the first row, so moveToNext visits every row
                // starting with the first.
                while (cursor.moveToNext()) {
                    UserBean user = dbHelper.getObject(UserBean.class, cursor);
                    LogUtil.d("QY", user.toString());
                    users.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeCursor(cursor);
            dbHelper.closeSqliteDatabaseR();
        }
        return users;
    }


    /**
     * 更新用户信息
     *
     * @param user
     * @return
     */
    public boolean updateUser(UserBean user) {
        boolean result = false;
        if (user != null) {

            if (user.getLoginTime() == 0l)
                user.setLoginTime(System.currentTimeMillis());

            String sql = "account = ?";
            String[] args = {String.valueOf(user.getAccount())};
            int rows = 0;
            try {
                // TYPE_UPDATE leaves the primary-key field out entirely, so the update rewrites
                // every other mapped column but never the key.
                ContentValues values = dbHelper.getContentValues(DBHelper.TYPE_UPDATE, user);
                rows = dbHelper.getSqliteDatabaseW().update("lq_user", values, sql, args);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeSqliteDatabaseW();
            }
            // rows stays 0 when the update throws, so a failed write and an unmatched account both
            // return false.
            if (rows > 0)
                result = true;
        }
        return result;
    }

    /**
     * 根据account 修改密码。
     *
     * @param user
     * @return 是否有记录被修改
     */

    public boolean updateUserPwd(UserBean user) {
        boolean result = false;
        String sql = "account = ?";
        // user must be non-null: getAccount is called outside the try block.
        String[] args = {String.valueOf(user.getAccount())};
        int rows = 0;
        try {
            //修改密码
            ContentValues values = new ContentValues();
            values.put("password", user.getPassword());
            rows = dbHelper.getSqliteDatabaseW().update("lq_user", values, sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeSqliteDatabaseW();
        }
        if (rows > 0)
            result = true;
        return result;
    }

    /**
     * 获取最后一次登录的用户
     *
     * @return
     */
    public UserBean getLastLoginUser() {
        String selection = null;
        String[] args = null;
        // Newest login time comes first, so the first row is the most recently stamped user;
        // SQLite sorts NULL lowest, which places rows without a time last.
        String orderBy = "logintime DESC";
        Cursor cursor = dbHelper.getSqliteDatabaseR().query("lq_user", null, selection, args, null, null, orderBy);
        UserBean bkUser = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bkUser = dbHelper.getObject(UserBean.class, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            dbHelper.closeCursor(cursor);
            dbHelper.closeSqliteDatabaseR();
        }
        return bkUser;
    }

    /**
     * 删除用户
     *
     * @param account
     * @return
     */
    public boolean deleteUser(String account) {
        boolean result = false;
        String where = "account = ?";
        String[] args = {account};
        // Exceptions from delete are not caught here and pass to the caller before the handle
        // release runs.
        int rows = dbHelper.getSqliteDatabaseW().delete("lq_user", where, args);
        dbHelper.closeSqliteDatabaseW();
        // True means at least one row with this account was removed.
        if (rows > 0)
            result = true;
        return result;
    }


    /**
     * 修改网易云账顾帐号
     *
     * @param account
     * @return
     */
    public int updateNeteaseAccount(String account, String im_account, String im_token) {
        // Returns the number of rows changed: 0 when no row matches or when the update throws.
        int num = 0;
        String whereClause = "account = ?";
        String[] args = {account};
        try {
            ContentValues values = new ContentValues();
            // Only the two IM columns are written, keyed by account; the rest of the row is
            // untouched.
            values.put("imAccount", im_account);
            values.put("imToken", im_token);
            num = dbHelper.getSqliteDatabaseW().update("lq_user", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeSqliteDatabaseW();
        }
        return num;
    }
}
