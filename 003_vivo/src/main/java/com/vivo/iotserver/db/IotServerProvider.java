/*
 * Exposes the four tables through the ContentResolver interface. A static UriMatcher maps each
 * content URI path to a code, and query, insert, update and delete each switch on that code to
 * pick a table name, passing the caller's selection and arguments straight to SQLiteDatabase. Only
 * the plugin table has a single-row form, plugin/<id>, which filters by rowid. applyBatch wraps a
 * list of operations in one transaction on the shared helper's database.
 */
package com.vivo.iotserver.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class IotServerProvider extends ContentProvider {
    /**
     * With NO_MATCH, any URI not registered below gets -1 from match(), which hits no case in the
     * switches: delete and update return 0, and insert and query return null.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private IotServerDatabaseHelper databaseHelper = null;

    private static final int PLUGIN = 1;
    private static final int PLUGIN_ID = 2;
    private static final int GAME_CONFIGS = 3;
    private static final int MANUFACTURER = 4;
    private static final int RULES_FILE = 5;

    static {
        uriMatcher.addURI("com.vivo.iotserver.db.info", "plugin", PLUGIN);
        uriMatcher.addURI("com.vivo.iotserver.db.info", "plugin/#", PLUGIN_ID);
        uriMatcher.addURI("com.vivo.iotserver.db.info", "game_configs", GAME_CONFIGS);
        uriMatcher.addURI("com.vivo.iotserver.db.info", "manufacturer", MANUFACTURER);
        uriMatcher.addURI("com.vivo.iotserver.db.info", "rules_file", RULES_FILE);
    }

    /**
     * Only fetches the shared helper; the database file is not opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = IotServerDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = 0;
        switch (match){
            case GAME_CONFIGS:
                count = db.delete("game_configs", selection, selectionArgs);
                return count;
            case MANUFACTURER:
                count = db.delete("manufacturer", selection, selectionArgs);
                return count;
            case PLUGIN:
                count = db.delete("plugin", selection, selectionArgs);
                return count;
            case PLUGIN_ID:
                // parseId reads the last path segment as a number, so plugin/7 gives 7 and the
                // statement deletes where rowid=7; an id of 0 skips the delete and returns 0.
                rowId = ContentUris.parseId(uri);
                if(rowId > 0) {
                    count = db.delete("plugin", "rowid=" + rowId, null);
                }
                return count;
            case RULES_FILE:
                count = db.delete("rules_file", selection, selectionArgs);
                return count;
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = 0;
        Uri insertUri = null;
        int match = uriMatcher.match(uri);
        switch (match){
            case GAME_CONFIGS:
                // SQLiteDatabase.insert returns -1 on failure, which fails the rowId > 0 check and
                // leaves insertUri null for the caller.
                rowId = db.insert("game_configs", null, values);
                if (rowId > 0) {
                    // The returned URI has the new row id appended, for example game_configs/5;
                    // only the plugin form of such a URI matches a registered pattern when it is
                    // passed back in.
                    insertUri = ContentUris.withAppendedId(ProviderUris.gameConfigsUri, rowId);
                }
                break;
            case MANUFACTURER:
                rowId = db.insert("manufacturer", null, values);
                if(rowId > 0) {
                    insertUri = ContentUris.withAppendedId(ProviderUris.manufacturerUri, rowId);
                }
                break;
            case PLUGIN:
                rowId = db.insert("plugin", null, values);
                if(rowId > 0){
                    // For plugin this gives plugin/<rowid>, which the PLUGIN_ID cases in query,
                    // update and delete accept.
                    insertUri = ContentUris.withAppendedId(ProviderUris.pluginUri, rowId);
                }
                break;
            case RULES_FILE:
                rowId = db.insert("rules_file", null, values);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(ProviderUris.rulesFileUri, rowId);
                }
                break;
        }
        return insertUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        int match = uriMatcher.match(uri);
        long rowId = 0;
        switch (match){
            case GAME_CONFIGS:
                cursor = db.query("game_configs", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case MANUFACTURER:
                cursor = db.query("manufacturer", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case PLUGIN:
                cursor = db.query("plugin", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case PLUGIN_ID:
                // With PLUGIN_ID the caller's selection and selectionArgs are ignored in favour of
                // the rowid filter, and an id of 0 leaves the cursor null.
                rowId = ContentUris.parseId(uri);
                if(rowId > 0) {
                    cursor = db.query("plugin", projection, "rowid=" + rowId,
                            null, null, null, sortOrder);
                }
                break;
            case RULES_FILE:
                cursor = db.query("rules_file", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = 0;
        switch (match){
            case PLUGIN:
                count = db.update("plugin", values, selection, selectionArgs);
                break;
            case GAME_CONFIGS:
                count = db.update("game_configs", values, selection, selectionArgs);
                break;
            case PLUGIN_ID:
                rowId = ContentUris.parseId(uri);
                if(rowId > 0) {
                    count = db.update("plugin", values, "rowid=" + rowId, null);
                }
                break;
            case MANUFACTURER:
                count = db.update("manufacturer", values, selection, selectionArgs);
                break;
            case RULES_FILE:
                count = db.update("rules_file", values, selection, selectionArgs);
                break;
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        // The operations call back into this provider's insert, update and delete, which fetch the
        // writable database from the same helper, so their writes run inside this transaction.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                try {
                    // Passing results and i lets an operation use earlier results as
                    // back-references; an operation that fails leaves results[i] null.
                    results[i] = operations.get(i).apply(this, results, i);
                } catch (Exception e) {
                    // a failed operation is skipped, the rest of the batch still commits
                }
            }
            // Marking success before endTransaction in the finally commits every operation that
            // succeeded; if anything escapes the loop before this line, endTransaction rolls the
            // whole batch back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }
}
