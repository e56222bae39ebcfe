/*
 * Gives typed insert access to the app's SQLite database through an ORMLite Dao. All instances
 * share one lazily created DatabaseHelper, whose onCreate makes the Account table, and each
 * CommonDao keeps the Dao for the class it was given.
 */
package com.cymetra.yuesao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cymetra.yuesao.bean.Account;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库访问基类: one table of the app database, through an ORMLite Dao.
 */
public class CommonDao<T> {

    private static final String DATABASE_NAME = "yuesao.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Static and built from the application context, so it outlives any Activity that first asked
     * for it.
     */
    private static DatabaseHelper sHelper;

    private Dao<T, ?> mDao;

    public CommonDao(Context context, Class<T> clazz) {
        try {
            // getDao throws SQLException for a class ORMLite cannot map. It is rethrown unchecked,
            // so construction either yields a working Dao or throws.
            mDao = getHelper(context).getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * synchronized so that two threads creating their first CommonDao at the same time cannot
     * build two helpers.
     */
    private static synchronized DatabaseHelper getHelper(Context context) {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    /**
     * 插入一条记录
     *
     * @return 插入的行数, 0 when the insert fails
     */
    public int add(T t) {
        try {
            // A failed insert returns 0 instead of throwing, so callers have to check the count.
            return mDao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // This helper creates only the Account table.
                TableUtils.createTableIfNotExists(connectionSource, Account.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // An upgrade only adds missing tables: createTableIfNotExists leaves existing tables,
            // their rows and their columns as they are.
            onCreate(database, connectionSource);
        }
    }
}
