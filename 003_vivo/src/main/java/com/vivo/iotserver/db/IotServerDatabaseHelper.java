/*
 * Creates and versions the local SQLite database that backs the provider, defining four tables:
 * plugin, game_configs, manufacturer and rules_file. One instance is shared through getInstance.
 * SQLiteOpenHelper calls onCreate when the file is first opened, and onUpgrade or onDowngrade when
 * the stored version differs from DATABASE_VERSION. Both version paths drop every table and
 * recreate it, so any version change discards all stored rows instead of migrating them.
 */
package com.vivo.iotserver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.iotserver.util.IotLog;

public class IotServerDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "IotServerDatabaseHelper";
    private static final String DATABASE_NAME = "iotserver.db";
    /**
     * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, which
     * wipes all four tables.
     */
    static final int DATABASE_VERSION = 2;

    private static IotServerDatabaseHelper instance;

    /**
     * Lazily builds the shared helper with double-checked locking; only the Context from the first
     * call is kept, and later callers get that same instance whatever context they pass.
     */
    public static IotServerDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IotServerDatabaseHelper.class) {
                if (instance == null) {
                    instance = new IotServerDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public IotServerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        IotLog.debug(TAG, "[onCreate]");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IotLog.debug(TAG, "[onUpgrade] oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        dropTables(db);
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IotLog.debug(TAG, "[onDowngrade] oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        dropTables(db);
        createTables(db);
    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so it may only run on an empty database or
     * right after dropTables; running it again on the same file throws because the tables already
     * exist.
     */
    private void createTables(SQLiteDatabase db){
        IotLog.debug(TAG, "[createTable]");
        // manufacturer_id is a TEXT primary key, so plugin rows are keyed by manufacturer, and the
        // numeric id the provider uses for plugin/# URIs is SQLite's implicit rowid, not this key.
        db.execSQL("CREATE TABLE plugin ("
                + "manufacturer_id TEXT PRIMARY KEY,"
                + "version_code INTEGER,"
                + "plugin_id INTEGER,"
                + "file_name TEXT,"
                + "sdk_pkg TEXT,"
                + "path TEXT,"
                + "md5 TEXT,"
                + "cert_md5 TEXT,"
                + "download_id LONG,"
                + "download_state INTEGER,"
                + "dowcnload_percent INTEGER,"
                + "download_uri TEXT,"
                + "update_time LONG,"
                + "orderid LONG );"
        );
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the id returned by an insert into
        // this table equals the row's _id.
        db.execSQL("CREATE TABLE game_configs ("
                + "_id INTEGER PRIMARY KEY,"
                + "manufacturer_id TEXT,"
                + "peripheral_model TEXT,"
                + "screen_height INTEGER,"
                + "screen_width INTEGER,"
                + "file_version_code INTEGER,"
                + "game_package_name TEXT,"
                + "game_version_code TEXT,"
                + "config_name TEXT,"
                + "config_id INTEGER,"
                + "path TEXT,"
                + "custom INTEGER,"
                + "md5 TEXT,"
                + "download_id LONG,"
                + "download_state INTEGER,"
                + "download_percent INTEGER,"
                + "download_uri TEXT,"
                + "update_time LONG,"
                + "orderid LONG );"
        );
        db.execSQL("CREATE TABLE manufacturer ("
                + "manufacturer_id TEXT PRIMARY KEY,"
                + "manufacturer_name TEXT,"
                + "package_name TEXT,"
                + "plugin_version_code INTEGER,"
                + "create_date LONG,"
                + "orderid LONG );"
        );
        db.execSQL("CREATE TABLE rules_file ("
                + "_id INTEGER PRIMARY KEY,"
                + "file_id INTEGER,"
                + "file_type INTEGER,"
                + "file_ver_code INTEGER,"
                + "md5 TEXT,"
                + "path TEXT,"
                + "download_uri TEXT,"
                + "create_date LONG,"
                + "download_id LONG,"
                + "download_state INTEGER,"
                + "down_percent INTEGER,"
                + "orderid LONG );"
        );
    }

    /**
     * IF EXISTS lets this run even when a table is absent; onUpgrade and onDowngrade call it
     * before createTables so the create statements find no clashing tables.
     */
    private void dropTables(SQLiteDatabase db){
        IotLog.debug(TAG, "[dropTable]");
        db.execSQL("DROP TABLE IF EXISTS plugin");
        db.execSQL("DROP TABLE IF EXISTS game_configs");
        db.execSQL("DROP TABLE IF EXISTS manufacturer");
        db.execSQL("DROP TABLE IF EXISTS rules_file");
    }
}
