/*
 * Reads and writes the plugin, game config and rules-file records of the IoT server. Plugin and
 * game config reads go through the application's ContentResolver: a table number is mapped to a
 * provider URI and the rows come back sorted by orderid, descending. All writes, and the
 * rules-file read, open the SQLite database from IotServerDatabaseHelper directly. The upsert
 * methods build ContentValues from an info object, look for an existing row inside a transaction
 * and then update or insert. Exceptions are caught and logged, and callers get a null, false, -1
 * or empty result instead.
 */
package com.vivo.iotserver.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.iotserver.util.CursorUtils;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.PathUtils;
import com.vivo.iotserver.util.PluginConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 *
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    /**
     * Table numbers understood by getTableUri. Tables 3 and 4 have no constant and appear there as
     * literals.
     */
    private static final int PLUGIN_TABLE = 1;
    private static final int GAME_CONFIG_TABLE = 2;

    /**
     * Tables 1 to 4 map to the plugin, game config, manufacturer and rules file URIs. Any other
     * table gives null, and the query helpers then return a null cursor.
     */
    private static Uri getTableUri(int table) {
        if (PLUGIN_TABLE == table) {
            return ProviderUris.pluginUri;
        } else if (GAME_CONFIG_TABLE == table) {
            return ProviderUris.gameConfigsUri;
        } else if (3 == table) {
            return ProviderUris.manufacturerUri;
        } else if (4 == table) {
            return ProviderUris.rulesFileUri;
        }
        return null;
    }

    /**
     * Reads a whole table with no filter, ordered as queryTableFiltered orders every read.
     */
    private static Cursor queryTable(int table) {
        return queryTableFiltered(table, null, null);
    }

    /**
     * Every filtered read is sorted by orderid descending, so a caller that reads only the first
     * row gets the one with the largest orderid.
     */
    private static Cursor queryTableFiltered(int table, String where, String[] whereArgs) {
        return queryTableSorted(table, where, whereArgs, "orderid DESC");
    }

    /**
     * A null cursor is returned for an unknown table. Callers check for null before moving the
     * cursor.
     */
    private static Cursor queryTableSorted(int table, String where, String[] whereArgs, String sortOrder) {
        Uri uri = getTableUri(table);
        if (uri == null) {
            return null;
        }
        // The provider is reached through the application held in PluginConfig, so
        // PluginConfig.application must be set before any read.
        return PluginConfig.application.getContentResolver().query(uri, null, where, whereArgs, sortOrder);
    }

    /**
     * Reports whether at least one row matches. A null cursor, an empty result or a query
     * exception all give false, and the cursor is closed in every case.
     */
    private static boolean rowExists(SQLiteDatabase db, String tableName, String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, where, whereArgs, null, null, null);
            if (cursor == null) {
                return false;
            } else if (!cursor.moveToFirst()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            IotLog.debug(TAG, "[exist] ex:" + e.getMessage());
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return false;
    }

    /**
     * Builds one PluginInfo per row of the plugin table, in orderid-descending order. The list is
     * never null: no URI, no rows or an exception all give an empty list.
     */
    public static List<PluginInfo> loadPluginList() {
        List<PluginInfo> result = new ArrayList<PluginInfo>();
        Cursor cursor = null;
        try {
            cursor = queryTable(PLUGIN_TABLE);
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop and reused for every row.
                int manufacturerIndex = cursor.getColumnIndex("manufacturer_id");
                int versionCodeIndex = cursor.getColumnIndex("version_code");
                int pluginIdIndex = cursor.getColumnIndex("plugin_id");
                int filenameIndex = cursor.getColumnIndex("file_name");
                int sdkPkgIndex = cursor.getColumnIndex("sdk_pkg");
                int pathIndex = cursor.getColumnIndex("path");
                int downloadIdIndex = cursor.getColumnIndex("download_id");
                int downloadStateIndex = cursor.getColumnIndex("download_state");
                // The percent column is named dowcnload_percent both here and in replacePlugin.
                // Both must use the same name for the value to round-trip.
                int downloadPercentIndex = cursor.getColumnIndex("dowcnload_percent");
                int downloadUriIndex = cursor.getColumnIndex("download_uri");
                int md5Index = cursor.getColumnIndex("md5");
                int signMd5Index = cursor.getColumnIndex("cert_md5");
                int updateTimeIndex = cursor.getColumnIndex("update_time");

                do {
                    PluginInfo pluginInfo = new PluginInfo();
                    pluginInfo.setManufacturerId(cursor.getString(manufacturerIndex));
                    pluginInfo.setVersionCode(cursor.getInt(versionCodeIndex));
                    pluginInfo.setPluginId(cursor.getInt(pluginIdIndex));
                    // The file_name column fills the plugin name, matching how replacePlugin
                    // stores getPluginName.
                    pluginInfo.setPluginName(cursor.getString(filenameIndex));
                    pluginInfo.setSdkPackageName(cursor.getString(sdkPkgIndex));
                    pluginInfo.setPath(cursor.getString(pathIndex));
                    pluginInfo.setMd5(cursor.getString(md5Index));
                    pluginInfo.setSignDigest(cursor.getString(signMd5Index));
                    pluginInfo.setDownloadId(cursor.getLong(downloadIdIndex));
                    pluginInfo.setDownloadState(cursor.getInt(downloadStateIndex));
                    pluginInfo.setDownloadPercent(cursor.getInt(downloadPercentIndex));
                    pluginInfo.setDownloadUri(cursor.getString(downloadUriIndex));
                    pluginInfo.setUpdateTime(cursor.getLong(updateTimeIndex));

                    result.add(pluginInfo);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            IotLog.debug(TAG, "[loadPluginList] ex:" + e.getMessage());
            // Clearing drops the rows read before the failure, so callers see either all rows or
            // none.
            result.clear();
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Upserts the plugin row keyed by manufacturer_id. A new manufacturer gives the inserted row
     * id. An existing one gives the number of rows the update changed. A null argument, a missing
     * helper or an exception gives -1.
     */
    public static long replacePlugin(PluginInfo pluginInfo) {
        long ret = -1;
        if (pluginInfo == null) {
            return ret;
        }

        SQLiteDatabase db = null;
        try {
            // A null helper ends the call with -1 before any database is opened.
            IotServerDatabaseHelper helpler = IotServerDatabaseHelper.getInstance(PluginConfig.application);
            if (helpler == null) {
                return ret;
            }

            db = helpler.getWritableDatabase();
            String[] whereArgs = {pluginInfo.getManufacturerId()};
            ContentValues contentValues = new ContentValues();
            contentValues.put("manufacturer_id", pluginInfo.getManufacturerId());
            contentValues.put("version_code", pluginInfo.getVersionCode());
            contentValues.put("plugin_id", pluginInfo.getPluginId());
            contentValues.put("file_name", pluginInfo.getPluginName());
            contentValues.put("sdk_pkg", pluginInfo.getSdkPackageName());
            // The stored path is always derived from the manufacturer id through
            // PathUtils.getApkPath. Any path already set on pluginInfo is not written.
            contentValues.put("path", PathUtils.getApkPath(pluginInfo.getManufacturerId()));
            contentValues.put("md5", pluginInfo.getMd5());
            contentValues.put("cert_md5", pluginInfo.getSignDigest());
            contentValues.put("download_id", pluginInfo.getDownloadId());
            contentValues.put("download_state", pluginInfo.getDownloadState());
            contentValues.put("dowcnload_percent", pluginInfo.getDownloadPercent());
            contentValues.put("download_uri", pluginInfo.getDownloadUri());
            contentValues.put("update_time", pluginInfo.getUpdateTime());

            // The existence check and the write share one transaction, so the insert-or-update
            // choice and the write see the same database state.
            db.beginTransaction();

            // If the check itself throws, rowExists reports false and the row is inserted.
            if (!rowExists(db, "plugin", "manufacturer_id=?", whereArgs)) {
                ret = db.insert("plugin", null, contentValues);
            } else {
                ret = db.update("plugin", contentValues, "manufacturer_id=?", whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IotLog.debug(TAG, "[replacePlugin] ex:" + e.getMessage());
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful was reached. After an
                // exception the write is rolled back.
                db.endTransaction();
            }
        }

        return ret;
    }

    /**
     * Looks up the config for one manufacturer, peripheral model, game package and custom flag.
     * Null comes back when any of the three strings is null or empty, or when no row matches. With
     * several matches, only the first is read: the one with the largest orderid.
     */
    public static ConfigInfo queryConfigInfo(String manuId, String peripheralModel, String gamePackageName, boolean custom) {
        ConfigInfo result = null;
        if (TextUtils.isEmpty(manuId) || TextUtils.isEmpty(peripheralModel) || TextUtils.isEmpty(gamePackageName)) {
            return result;
        }

        Cursor cursor = null;
        try {
            String where = "manufacturer_id=? AND game_package_name=? AND peripheral_model=? AND custom=?";
            // The custom flag is matched as the text "1" or "0", the same values updateConfigInfo
            // writes into the custom column.
            String[] whereArgs = {manuId, gamePackageName, peripheralModel, custom?("" + 1):("" + 0)};

            cursor = queryTableSorted(GAME_CONFIG_TABLE, where, whereArgs, "orderid DESC");

            if (cursor != null && cursor.moveToFirst()) {
                int manuIdIndex = cursor.getColumnIndex("manufacturer_id");
                int peripheralModelIndex = cursor.getColumnIndex("peripheral_model");
                int screenHeightIndex = cursor.getColumnIndex("screen_height");
                int screenWidthIndex = cursor.getColumnIndex("screen_width");
                int fileVersionCodeIndex = cursor.getColumnIndex("file_version_code");
                int gamePackageNameIndex = cursor.getColumnIndex("game_package_name");
                int gameVersionCodeIndex = cursor.getColumnIndex("game_version_code");
                int configNameIndex = cursor.getColumnIndex("config_name");
                int configIdIndex = cursor.getColumnIndex("config_id");
                int pathIndex = cursor.getColumnIndex("path");
                int customIndex = cursor.getColumnIndex("custom");
                int md5Index = cursor.getColumnIndex("md5");
                int downloadIdIndex = cursor.getColumnIndex("download_id");
                int downloadStateIndex = cursor.getColumnIndex("download_state");
                int downloadPercentIndex = cursor.getColumnIndex("download_percent");
                int downloadUriIndex = cursor.getColumnIndex("download_uri");
                int updateTimeIndex = cursor.getColumnIndex("update_time");

                ConfigInfo info = new ConfigInfo();
                // a partly filled info is still returned if reading a column fails
                result = info;
                cursor.getInt(downloadIdIndex);
                int downloadState = cursor.getInt(downloadStateIndex);

                info.setManufacturerId(cursor.getString(manuIdIndex));
                info.setPeripheralModel(cursor.getString(peripheralModelIndex));
                info.setScreenHeight(cursor.getInt(screenHeightIndex));
                info.setScreenWidth(cursor.getInt(screenWidthIndex));
                info.setFileVersionCode(cursor.getInt(fileVersionCodeIndex));
                info.setGamePackageName(cursor.getString(gamePackageNameIndex));
                info.setGameVersionCode(cursor.getInt(gameVersionCodeIndex));
                info.setConfigName(cursor.getString(configNameIndex));
                info.setConfigId(cursor.getInt(configIdIndex));
                info.setPath(cursor.getString(pathIndex));
                // Any positive stored value counts as custom, so 1 gives true and 0 gives false.
                info.setCustom(cursor.getInt(customIndex) > 0);
                info.setMd5(cursor.getString(md5Index));
                info.setDownloadId(cursor.getLong(downloadIdIndex));
                info.setDownloadState(downloadState);
                info.setDownloadPercent(cursor.getInt(downloadPercentIndex));
                info.setDownloadUri(cursor.getString(downloadUriIndex));
                info.setLastUpdateTime(cursor.getLong(updateTimeIndex));
            }
        } catch (Exception e) {
            IotLog.debug(TAG, "[queryConfigInfo] ex:" + e.getMessage());
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Upserts a game config keyed by manufacturer, peripheral model, game package, screen height
     * and screen width. The custom flag is written but is not part of the match. True is returned
     * only once the write is marked successful. A missing helper or database, a failed write or an
     * exception gives false.
     */
    public static boolean updateConfigInfo(ConfigInfo info) {
        boolean result = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            IotServerDatabaseHelper helpler = IotServerDatabaseHelper.getInstance(PluginConfig.application);
            if (helpler == null) {
                return false;
            }

            db = helpler.getWritableDatabase();
            if (db == null) {
                return false;
            }

            String where = "manufacturer_id=? AND peripheral_model=? AND game_package_name=? AND screen_height=? AND screen_width=?";
            // Numeric key parts are turned into strings because selection arguments are bound as
            // text. For a screen of height 2340 and width 1080, the arguments end with "2340",
            // "1080".
            String[] whereArgs = {info.getManufacturerId(), "" + info.getPeripheralModel(), info.getGamePackageName(), "" + info.getScreenHeight(), "" + info.getScreenWidth()};

            ContentValues contentValues = new ContentValues();
            contentValues.put("manufacturer_id", info.getManufacturerId());
            contentValues.put("peripheral_model", info.getPeripheralModel());
            contentValues.put("screen_height", info.getScreenHeight());
            contentValues.put("screen_width", info.getScreenWidth());
            contentValues.put("file_version_code", info.getFileVersionCode());
            contentValues.put("game_package_name", info.getGamePackageName());
            contentValues.put("game_version_code", info.getGameVersionCode());
            contentValues.put("config_name", info.getConfigName());
            contentValues.put("config_id", info.getConfigId());
            contentValues.put("path", info.getPath());
            contentValues.put("custom", info.isCustom() ? 1 : 0);
            contentValues.put("md5", info.getMd5());
            contentValues.put("download_id", info.getDownloadId());
            contentValues.put("download_state", info.getDownloadState());
            contentValues.put("download_percent", info.getDownloadPercent());
            contentValues.put("download_uri", info.getDownloadUri());
            contentValues.put("update_time", info.getLastUpdateTime());

            db.beginTransaction();
            // Only the first matching row is inspected for its old path.
            cursor = db.query("game_configs", null, where, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("path");
                String oldPath = cursor.getString(pathIndex);
                // When the stored path differs from the new one, the file at the stored path is
                // deleted before the row is rewritten, so a replaced config does not leave its old
                // file on disk. An unchanged path keeps the file.
                if (!TextUtils.isEmpty(oldPath) && !TextUtils.equals(oldPath, info.getPath())) {
                    File oldFile = new File(oldPath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                if (db.update("game_configs", contentValues, where, whereArgs) == -1) {
                    IotLog.error(TAG, "[updateConfigInfo] update error");
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls the write back.
                    return false;
                }
            } else {
                if (db.insert("game_configs", null, contentValues) == -1) {
                    IotLog.error(TAG, "[updateConfigInfo] insert error");
                    return false;
                }
            }
            db.setTransactionSuccessful();

            result = true;
        } catch (Exception e) {
            IotLog.debug(TAG, "[updateConfigInfo] ex:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            // The cursor is closed after the transaction ends, on every path, including the early
            // returns.
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Deletes the game_configs rows for one manufacturer, game package, peripheral model and file
     * version code, after removing the first matching row's file from disk. Null input does
     * nothing. Exceptions are logged and swallowed, so callers get no sign of failure.
     */
    public static void deleteOldConfig(ConfigInfo info) {
        if (info == null) {
            return;
        }

        Cursor cursor = null;
        try {
            // The file version code becomes text for binding. The same array serves both the query
            // and the delete, so both select the same rows.
            String[] whereArgs = {info.getManufacturerId(), info.getGamePackageName(), info.getPeripheralModel(), info.getFileVersionCode()+""};
            IotServerDatabaseHelper helpler = IotServerDatabaseHelper.getInstance(PluginConfig.application);
            if (helpler != null) {
                SQLiteDatabase db = helpler.getWritableDatabase();
                if (db != null) {
                    cursor = db.query("game_configs", null,
                            "manufacturer_id=? AND game_package_name=? AND peripheral_model=? AND file_version_code=?",
                            whereArgs, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int fileNameIndex = cursor.getColumnIndex("config_name");
                        int pathIndex = cursor.getColumnIndex("path");
                        // Here the file location is the stored path followed directly by
                        // config_name, with no separator added. For example, path "cfg/" and name
                        // "a.json" give "cfg/a.json".
                        String oldPath = cursor.getString(pathIndex)
                                + cursor.getString(fileNameIndex);
                        File oldFile = new File(oldPath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    // The delete runs even when no row or file was found. It removes every
                    // matching row, not only the one whose file was deleted.
                    db.delete("game_configs",
                            "manufacturer_id=? AND game_package_name=? AND peripheral_model=? AND file_version_code=?",
                            whereArgs);
                }
            }
        } catch (Exception e) {
            IotLog.debug(TAG, "[deleteOldConfig] ex:" + e.getMessage());
        } finally {
            CursorUtils.closeCursor(cursor);
        }
    }

    /**
     * Stores the single rules-file record. The first row of rules_file, whatever its key, is
     * overwritten, and a row is inserted only when the table is empty. False comes back for null
     * input, a missing helper or database, a failed write or an exception.
     */
    public static boolean updateRulesInfo(RulesInfo info) {
        if (info == null) {
            return false;
        }

        boolean result = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            IotServerDatabaseHelper helpler = IotServerDatabaseHelper.getInstance(PluginConfig.application);
            if (helpler == null) {
                return false;
            }

            db = helpler.getWritableDatabase();
            if (db == null) {
                return false;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("file_id", info.getFileId());
            contentValues.put("file_type", info.getFileType());
            contentValues.put("file_ver_code", info.getFileVersionCode());
            contentValues.put("md5", info.getMd5());
            contentValues.put("path", info.getPath());
            contentValues.put("download_uri", info.getDownloadUri());
            contentValues.put("download_id", info.getDownloadId());
            contentValues.put("download_state", info.getDownloadState());
            contentValues.put("down_percent", info.getDownloadPercent());
            contentValues.put("create_date", info.getCreateTime());

            db.beginTransaction();
            // No selection is given, so the first row in the table is taken as the current record.
            cursor = db.query("rules_file", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("path");
                int idIndex = cursor.getColumnIndex("_id");

                // The old file is removed only when the stored path is set and differs from the
                // new path.
                String oldPath = cursor.getString(pathIndex);
                // A null or empty stored path has no file to remove, so it is skipped and the row
                // is still updated.
                if (!TextUtils.isEmpty(oldPath) && !TextUtils.equals(oldPath, info.getPath())) {
                    File oldFile = new File(oldPath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                if (db.update("rules_file", contentValues, "_id=?",
                        new String[] {cursor.getInt(idIndex) + ""}) == -1) {
                    // Leaving before setTransactionSuccessful makes endTransaction roll the
                    // transaction back.
                    return false;
                }
            } else {
                if (db.insert("rules_file", null, contentValues) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();

            result = true;
        } catch (Exception e) {
            IotLog.debug(TAG, "[updateRulesInfo] ex:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }

    /**
     * Reads the rules-file record straight from the database, not through the provider, taking the
     * first row of rules_file. Null comes back when the helper or database is missing or the table
     * is empty.
     */
    public static RulesInfo queryRulesInfo() {
        RulesInfo result = null;
        Cursor cursor = null;
        try {
            IotServerDatabaseHelper helpler = IotServerDatabaseHelper.getInstance(PluginConfig.application);
            if (helpler == null) {
                return result;
            }

            SQLiteDatabase db = helpler.getWritableDatabase();
            if (db == null) {
                return result;
            }

            cursor = db.query("rules_file",
                    null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int fileIdIndex = cursor.getColumnIndex("file_id");
                int fileTypeIndex = cursor.getColumnIndex("file_type");
                int versionCodeIndex = cursor.getColumnIndex("file_ver_code");
                int md5Index = cursor.getColumnIndex("md5");
                int pathIndex = cursor.getColumnIndex("path");
                int dateIndex = cursor.getColumnIndex("create_date");
                int downloadUriIndex = cursor.getColumnIndex("download_uri");
                int downloadIdIndex = cursor.getColumnIndex("download_id");
                int downloadStateIndex = cursor.getColumnIndex("download_state");
                // The percent column here is down_percent, matching what updateRulesInfo writes.
                int downloadPercentIndex = cursor.getColumnIndex("down_percent");
                int createTimeIndex = cursor.getColumnIndex("create_date");

                RulesInfo info = new RulesInfo();
                // a partly filled info is still returned if reading a column fails
                result = info;
                info.setFileId(cursor.getInt(fileIdIndex));
                info.setFileType(cursor.getInt(fileTypeIndex));
                info.setFileVersionCode(cursor.getInt(versionCodeIndex));
                info.setMd5(cursor.getString(md5Index));
                info.setPath(cursor.getString(pathIndex));
                info.setCreateTime(cursor.getLong(dateIndex));

                info.setDownloadUri(cursor.getString(downloadUriIndex));
                info.setDownloadId(cursor.getLong(downloadIdIndex));
                info.setDownloadState(cursor.getInt(downloadStateIndex));
                info.setDownloadPercent(cursor.getInt(downloadPercentIndex));
                info.setCreateTime(cursor.getLong(createTimeIndex));
            }
        } catch (Exception e) {
            IotLog.debug(TAG, "[queryRulesInfo] ex:" + e.getMessage());
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return result;
    }
}
