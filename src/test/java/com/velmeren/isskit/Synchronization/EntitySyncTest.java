/*
 * Runs the standard sync tasks on a brand table. A paged download is fed page by page, and its
 * table version is stored only after the last page and then sent by the next download. An upload
 * records its request parameters in place of the HTTP call and is then fed a mapping response that
 * gives the row its server id.
 */
package com.velmeren.isskit.Synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Back-office data sync: paged downloads keep their table version, uploads take the server ids the server maps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntitySyncTest {
    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("entity-sync-test.db").addModelClasses(DBBrand.class, DBTableVersion.class).create(), false);
        TestNetworking.setUp(); // the tasks name their URL in their logs
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Builds a successful response envelope; inserted and updated are JSON array text placed in it
     * as they are.
     */
    private static JSONObject page(int page, int pages, long version, String inserted, String updated) throws Exception {
        return new JSONObject("{\"isSuccess\":true,\"statusCode\":0,\"data\":{\"page\":" + page + ",\"numberOfPages\":" + pages
                + ",\"version\":" + version + ",\"inserted\":" + inserted + ",\"updated\":" + updated + "}}");
    }

    @Test
    public void downloadStoresItsVersionOnlyAfterTheLastPageAndAsksFromIt() throws Exception {
        StandardGetTask task = new StandardGetTask("catalog/brands", new HashMap<>(), DBBrand.class);
        task.prepareEntities();
        // No version is stored yet, so the first download sends none.
        assertNull(task.getParams().get("version"));

        task.processJsonInBackgroundDbTransaction(page(0, 2, 9, "[{\"id\":1,\"name\":\"Acme\"}]", "[]"));
        assertFalse(task.isLastPageProcessed());
        assertNull("a sync that stops midway must start over", DBTableVersion.getVersionForEntity(DBBrand.class));

        // Page 1 of 2 adds server id 2 and updates server id 1; the deleted flag is kept on the
        // row and the row is not removed, so the count is 2.
        task.processJsonInBackgroundDbTransaction(page(1, 2, 9, "[{\"id\":2,\"name\":\"Bolt\"}]", "[{\"id\":1,\"name\":\"Acme Two\",\"isDeleted\":true}]"));
        assertTrue(task.isLastPageProcessed());
        assertEquals(Long.valueOf(9), DBTableVersion.getVersionForEntity(DBBrand.class));
        assertEquals(2, new Select().from(DBBrand.class).count());
        DBBrand first = new Select().from(DBBrand.class).where("id = ?", 1).executeSingle();
        assertEquals("Acme Two", first.name);
        assertTrue(first.isDeleted);

        StandardGetTask next = new StandardGetTask("catalog/brands", new HashMap<>(), DBBrand.class);
        next.prepareEntities();
        // A new task reads version 9 from the version table and sends it as a long.
        assertEquals(9L, next.getParams().get("version"));
    }

    @Test
    public void uploadSendsChangedRowsAndAssignsTheMappedServerIds() throws Exception {
        DBBrand brand = new DBBrand();
        brand.name = "Local";
        brand.save();
        final Map<String, Object>[] sent = new Map[1];
        // Overriding performHttpRequest records the parameters the task built and sends nothing.
        StandardPutTask task = new StandardPutTask("catalog/brands", DBBrand.class) {
            @Override
            protected void performHttpRequest() {
                sent[0] = getParams();
            }
        };
        task.execute();
        // Idles the main looper and sleeps 10 ms a turn, up to 500 turns (about 5 seconds), so the
        // task started by execute can reach its request; it stops once the parameters are
        // captured.
        for (int i = 0; i < 500 && sent[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Map<String, Object>> inserted = (List<Map<String, Object>>) sent[0].get("inserted");
        assertEquals(1, inserted.size());
        assertEquals(0, ((List<?>) sent[0].get("updated")).size());
        Object mobileId = inserted.get(0).get("mobileId");
        // The new row is sent under its mobile id, the key that the server's mapping answer refers
        // to.
        assertEquals(brand.mobileId, mobileId);

        // A response with one mapping, from that mobile id to server id 41, fed in as if the
        // server had sent it.
        task.processJsonInBackgroundDbTransaction(new JSONObject().put("data", new JSONObject()
                .put("map", new JSONArray().put(new JSONObject().put("key", mobileId).put("value", 41)))));

        DBBrand stored = new Select().from(DBBrand.class).executeSingle();
        assertEquals(Integer.valueOf(41), stored.serverId);
        assertFalse(stored.isInModifiedState());
    }
}
