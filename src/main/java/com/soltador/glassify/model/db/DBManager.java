/*
 * Provides one shared SQLite helper for the glasses.db file. Its create and upgrade callbacks are
 * empty, so no table is made here; FavoriteDAO creates its own table.
 */
package com.soltador.glassify.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "glasses.db";
    private static DBManager _instance;
    private static final int DATABASE_VERSION = 1;


    public DBManager(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call creates the instance, and later calls return it and ignore their context.
     */
    public static DBManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new DBManager(context);
        }
        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
