/*
 * Imports brand rows into a real ActiveAndroid database: downloaded rows match local rows by
 * server id, local edits survive a later download, and upload id mappings set server ids by mobile
 * id.
 */
package com.velmeren.isskit.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBBrand;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How downloaded rows land in the database: upsert by server id, and local changes are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until ICApplication is in the build
public class SyncableEntityReplaceTest {
    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("sync-test.db").addModelClasses(DBBrand.class).create(), false);
    }

    @After
    public void closeDatabase() {
        // Disposed after each test, so the next test's initialize starts over.
        ActiveAndroid.dispose();
    }

    private static DBBrand onlyBrand() {
        // Checks for exactly one row first, so a duplicate insert fails here and no arbitrary row
        // is returned.
        assertEquals(1, new Select().from(DBBrand.class).count());
        return new Select().from(DBBrand.class).executeSingle();
    }

    @Test
    public void downloadedRowsUpsertByServerId() throws Exception {
        SyncableEntity.replaceFromArray(DBBrand.class, new JSONArray("[{\"id\":5,\"name\":\"Acme\",\"mobileId\":77}]"));
        // Same server id 5 with a new name and no mobileId: the existing row is updated in place
        // and keeps mobileId 77 from the first import.
        SyncableEntity.replaceFromArray(DBBrand.class, new JSONArray("[{\"id\":5,\"name\":\"Acme Two\"}]"));

        DBBrand brand = onlyBrand();
        assertEquals(Integer.valueOf(5), brand.serverId);
        assertEquals("Acme Two", brand.name);
        assertEquals(Long.valueOf(77), brand.mobileId);
        // A row written from the server is not left marked as awaiting upload.
        assertFalse(brand.isInModifiedState());
    }

    @Test
    public void rowWithLocalChangesIsNotOverwritten() throws Exception {
        SyncableEntity.replaceFromArray(DBBrand.class, new JSONArray("[{\"id\":6,\"name\":\"Server\"}]"));
        DBBrand brand = onlyBrand();
        brand.name = "Local";
        // Marked as updated and saved, so the row is in a modified state when the next download
        // arrives.
        brand.markAsUpdated();
        brand.save();

        SyncableEntity.replaceFromArray(DBBrand.class, new JSONArray("[{\"id\":6,\"name\":\"Server again\"}]"));

        assertEquals("Local", onlyBrand().name);
    }

    @Test
    public void uploadedRowsGetServerIdsPastAMappingWithNoLocalRow() throws Exception {
        DBBrand brand = new DBBrand();
        brand.name = "New brand";
        brand.mobileId = 2L;
        brand.save();

        // The first mapping is for a row deleted here while the upload was under way.
        SyncableEntity.assignPrimaryKeys(new JSONArray("[{\"key\":1,\"value\":10},{\"key\":2,\"value\":11}]"),
                DBBrand.class, "mobileId");

        // Key 2 matched the saved mobileId and gave server id 11; key 1 had no row and was passed
        // over without an error.
        assertEquals(Integer.valueOf(11), onlyBrand().serverId);
        assertFalse(onlyBrand().isInModifiedState());
    }
}
