/*
 * Checks the host's content provider end to end through a ContentResolver: rows inserted, updated,
 * queried and deleted by selection on the game-configs URI and by item URI on the plug-in URI, and
 * null for an unknown path.
 */
package com.vivo.iotserver.db;

import static com.vivo.iotserver.HostSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IotServerProviderTest {

    @Test
    public void rowsAreWrittenReadChangedAndDeletedThroughTheProvider() {
        // The host's first application, whose provider and database stay across tests; each test
        // deletes the rows it made.
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        // A manufacturer id no other row uses, so each selection matches only the inserted row.
        values.put("manufacturer_id", "provider-test");
        values.put("game_package_name", "com.game");
        values.put("file_version_code", 1);
        resolver.insert(ProviderUris.gameConfigsUri, values);

        values.put("file_version_code", 2);
        // Update returns the number of rows matched, 1 for that one row.
        assertEquals(1, resolver.update(ProviderUris.gameConfigsUri, values, "manufacturer_id=?", new String[]{"provider-test"}));
        try (Cursor cursor = resolver.query(ProviderUris.gameConfigsUri, null, "manufacturer_id=?", new String[]{"provider-test"}, null)) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("file_version_code")));
        }
        assertEquals(1, resolver.delete(ProviderUris.gameConfigsUri, "manufacturer_id=?", new String[]{"provider-test"}));
        // An unknown path under the provider's authority is answered with null, not an exception.
        assertNull(resolver.insert(Uri.parse("content://com.vivo.iotserver.db.info/unknown"), values));
    }

    @Test
    public void aPluginRowIsReadChangedAndDeletedThroughItsItemUri() {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("manufacturer_id", "provider-item");
        values.put("version_code", 1);
        // The item URI returned by insert addresses the new row alone, so no selection is needed
        // below.
        Uri item = resolver.insert(ProviderUris.pluginUri, values);

        values.put("version_code", 2);
        assertEquals(1, resolver.update(item, values, null, null));
        try (Cursor cursor = resolver.query(item, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("version_code")));
        }
        // Deleting by the item URI leaves no row behind for later tests.
        assertEquals(1, resolver.delete(item, null, null));
    }
}
