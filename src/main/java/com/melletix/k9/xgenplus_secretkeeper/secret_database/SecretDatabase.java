package com.melletix.k9.xgenplus_secretkeeper.secret_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bharatsync.communicator.R;

import hf.b_2;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jf.e_2;

import pf.d_2;
import pf.k_2;
import pf.p_2;

import sf.c_2;

import tf.f_2;

public class SecretDatabase extends b_2 {
    private static SecretDatabase instance;
    private e_2<SimpleData, Integer> dao = null;
    private String tag = getClass().getCanonicalName();

    public SecretDatabase(Context context) {
        super(context, "xgenSecretKeeper.db", null, 1, R.raw.ormlite_config);
    }

    /**
     * Only one instance per process. The application context is used so no Activity is kept alive
     * by the static reference.
     */
    public static synchronized SecretDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SecretDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Dropping the cached dao makes getDao fetch a new one after the helper is reopened.
        this.dao = null;
    }

    @Override
    public void j(SQLiteDatabase database, c_2 connectionSource) {
        try {
            Log.i(SecretDatabase.class.getName(), "onCreate");
            f_2.e(connectionSource, SimpleData.class);
        } catch (SQLException e) {
            Log.e(SecretDatabase.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void k(SQLiteDatabase database, c_2 connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(SecretDatabase.class.getName(), "onUpgrade");
            // drops the table and creates it again
            f_2.k(connectionSource, SimpleData.class, true);
            j(database, connectionSource);
        } catch (SQLException e) {
            Log.e(SecretDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    String formatDate(Date date) {
        // The month abbreviation follows the default locale.
        return new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(date);
    }

    public void deleteWhere(String columnName, String value) {
        try {
            // A SQLException is only printed, so callers cannot tell whether anything was deleted.
            d_2<SimpleData, Integer> deleteBuilder = getDao().X0();
            deleteBuilder.j().e(columnName, value);
            deleteBuilder.l();
            deleteBuilder.k();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public e_2<SimpleData, Integer> getDao() throws SQLException {
        if (this.dao == null) {
            this.dao = h(SimpleData.class);
            Log.e(this.tag, "newDao: " + null);
        } else {
            Log.e(this.tag, "newDao: " + null);
        }
        return this.dao;
    }

    public List<SimpleData> queryByFilter(String columnName, String value) throws SQLException {
        ArrayList arrayList = new ArrayList();
        // On IllegalArgumentException, the rows collected so far are returned, usually none.
        try {
            k_2<SimpleData, Integer> queryBuilder = getDao().H0();
            queryBuilder.j().g("flag", "d").c().e(columnName, value);
            arrayList.addAll(queryBuilder.B());
            queryBuilder.w();
            return arrayList;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    public void updateRecord(String flag, String serviceName, String serviceDetail, String serverId) {
        // Also stamps update_At with the current time. A SQLException is printed and swallowed, so
        // a failed update goes unnoticed.
        try {
            p_2<SimpleData, Integer> numUpdate = getDao().I();
            numUpdate.j().e("ServerId", serverId);
            numUpdate.o("flag", flag);
            numUpdate.o("serviceName", serviceName);
            numUpdate.o("servicedetail", serviceDetail);
            numUpdate.o("update_At", formatDate(new Date()));
            numUpdate.n();
            numUpdate.l();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
