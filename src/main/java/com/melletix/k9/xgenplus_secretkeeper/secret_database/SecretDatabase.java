/*
 * Stores SimpleData rows in a local SQLite file through ORMLite and offers filtered query, delete
 * and update helpers over them. Callers share one helper from getInstance, and each helper method
 * goes through getDao, which creates the DAO when first needed and keeps it until close clears it.
 * The table is created on first open and dropped and rebuilt on any version change, which discards
 * stored rows. Queries hide rows whose flag is "d", while deleteWhere removes matching rows
 * outright.
 */
package com.melletix.k9.xgenplus_secretkeeper.secret_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bharatsync.communicator.R;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecretDatabase extends OrmLiteSqliteOpenHelper {
    /**
     * Shared helper built once per process by getInstance; the public constructor still allows
     * other instances to be made directly.
     */
    private static SecretDatabase instance;
    private Dao<SimpleData, Integer> dao = null;
    private String tag = getClass().getCanonicalName();

    public SecretDatabase(Context context) {
        // Schema version 1 is passed here; raising it makes onUpgrade run, which erases all rows.
        super(context, "xgenSecretKeeper.db", null, 1, R.raw.ormlite_config);
    }

    public static synchronized SecretDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the long-lived singleton
            // does not hold on to an Activity or other short-lived context.
            instance = new SecretDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached DAO makes the next getDao call look it up again through
        // getDao(SimpleData.class).
        this.dao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(SecretDatabase.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, SimpleData.class);
        } catch (SQLException e) {
            Log.e(SecretDatabase.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(SecretDatabase.class.getName(), "onUpgrade");
            // drops the table and creates it again
            TableUtils.dropTable(connectionSource, SimpleData.class, true);
            // Reusing onCreate keeps table creation in one place; a failure in either step is
            // rethrown unchecked and aborts opening the database.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(SecretDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    String formatDate(Date date) {
        // The pattern gives day, abbreviated month name in the default locale, year, then the hour
        // on a 12-hour clock with no AM/PM marker. Building a new formatter on each call avoids
        // sharing a SimpleDateFormat, which is not thread-safe, between callers.
        return new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(date);
    }

    public void deleteWhere(String columnName, String value) {
        try {
            // A SQLException is rethrown unchecked, so callers learn when nothing was deleted.
            DeleteBuilder<SimpleData, Integer> deleteBuilder = getDao().deleteBuilder();
            // Every row whose column equals value is removed, including rows that queries would
            // hide because their flag is "d".
            deleteBuilder.where().eq(columnName, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public Dao<SimpleData, Integer> getDao() throws SQLException {
        if (this.dao == null) {
            this.dao = getDao(SimpleData.class);
            Log.e(this.tag, "newDao: " + null);
        } else {
            Log.e(this.tag, "newDao: " + null);
        }
        return this.dao;
    }

    public List<SimpleData> queryByFilter(String columnName, String value) throws SQLException {
        ArrayList<SimpleData> rows = new ArrayList<>();
        try {
            QueryBuilder<SimpleData, Integer> queryBuilder = getDao().queryBuilder();
            // Rows with flag "d" are left out, and under SQL comparison rules a row whose flag is
            // NULL also fails ne and is left out. An IllegalArgumentException, such as one from an
            // unknown column name, is caught below and yields an empty list, while a SQLException
            // reaches the caller.
            queryBuilder.where().ne("flag", "d").and().eq(columnName, value);
            rows.addAll(queryBuilder.query());
            // The results have already been copied into rows, so clearing the builder's where
            // clause here does not affect what is returned.
            queryBuilder.reset();
            return rows;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return rows;
        }
    }

    public void updateRecord(String flag, String serviceName, String serviceDetail, String serverId) {
        // Also stamps update_At with the current time. A SQLException is rethrown unchecked, so
        // a failed update is reported to the caller.
        try {
            UpdateBuilder<SimpleData, Integer> updateBuilder = getDao().updateBuilder();
            // The serverId string is compared with the integer column, and every row with that id
            // is updated, including rows flagged "d".
            updateBuilder.where().eq("serverId", serverId);
            updateBuilder.updateColumnValue("flag", flag);
            updateBuilder.updateColumnValue("serviceName", serviceName);
            updateBuilder.updateColumnValue("servicedetail", serviceDetail);
            updateBuilder.updateColumnValue("update_At", formatDate(new Date()));
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
