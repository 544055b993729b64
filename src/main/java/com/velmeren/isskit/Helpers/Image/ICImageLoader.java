/*
 * Extends Volley's ImageLoader with a two-level cache for text responses such as JSON, keyed by
 * request URL: an in-memory LruCache backed by a DiskLruCache in the app cache directory. loadJson
 * reads through getJson, which checks memory, then disk, and copies disk hits into memory. On a
 * miss, loadJson sends a GET on the same RequestQueue the image loader uses and stores the body in
 * both levels through putJson before the listener hears of it. The disk level does nothing when
 * its cache cannot be opened, so only the memory level then works.
 */
package com.velmeren.isskit.Helpers.Image;

import android.content.Context;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.velmeren.isskit.Helpers.LogManager;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ICImageLoader extends ImageLoader {

    private static final int JSON_DISK_CACHE_SIZE = 1024 * 1024 * 24;

    private final RequestQueue mRequestQueue;
    private final LruCache<String, String> mMemoryJsonCache;
    private final DiskLruJsonCache mDiskJsonCache;

    public ICImageLoader(RequestQueue queue, Context context, ImageCache imageCache) {
        super(queue, imageCache);
        mRequestQueue = queue;
        // There is no sizeOf override, so the limit counts entries, not bytes: at most 1024 bodies
        // are held before the least recently used one is dropped.
        mMemoryJsonCache = new LruCache<>(ImageLoadingManager.MEMORY_CACHE_ENTITIES_COUNT);
        mDiskJsonCache = new DiskLruJsonCache(context, "IC_JSON_Cache", JSON_DISK_CACHE_SIZE);
    }

    /**
     * Returns null only when both levels miss; a disk hit is copied into memory so the next call
     * for the same URL skips file I/O.
     */
    public String getJson(String requestUrl) {
        String jsonData = mMemoryJsonCache.get(requestUrl);
        if (jsonData == null) {
            jsonData = mDiskJsonCache.getJson(requestUrl);
            if (jsonData != null) {
                mMemoryJsonCache.put(requestUrl, jsonData);
            }
        }

        return jsonData;
    }

    public void putJson(String requestUrl, String jsonData) {
        mMemoryJsonCache.put(requestUrl, jsonData);
        mDiskJsonCache.putJson(requestUrl, jsonData);
    }

    /**
     * A cache hit calls the listener at once on the caller's thread with isCached true; a miss
     * calls back later, when the request completes, with isCached false.
     */
    public void loadJson(String requestUrl, final JsonListener listener) {
        String jsonData = getJson(requestUrl);
        if (jsonData != null) {
            listener.onResponse(jsonData, true);
        } else {
            StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                    jsonData1 -> {
                        // Storing before notifying means a listener that calls getJson again finds
                        // the body; the disk write runs on the thread Volley delivers responses
                        // on.
                        putJson(requestUrl, jsonData1);
                        listener.onResponse(jsonData1, false);
                    },
                    listener::onErrorResponse);
            mRequestQueue.add(request);
        }
    }

    public interface JsonListener {
        void onResponse(String response, boolean isCached);
        void onErrorResponse(VolleyError error);
    }

    public static class DiskLruJsonCache {
        private DiskLruCache mDiskCache;

        /**
         * If open throws, mDiskCache stays null and both putJson and getJson return without doing
         * anything. The arguments 1, 1 to open are the app version and the single value stored per
         * entry.
         */
        public DiskLruJsonCache(Context context, String uniqueJsonName, int maxSize) {
            try {
                File diskCacheDir = new File(context.getCacheDir(), uniqueJsonName);
                mDiskCache = DiskLruCache.open(diskCacheDir, 1, 1, maxSize);
            } catch (IOException e) {
                LogManager.log("Failed create DiskLruJsonCache: %s", e.getMessage());
            }
        }

        public void putJson(String requestUrl, String jsonData) {
            if (mDiskCache == null) {
                return;
            }
            DiskLruCache.Editor editor = null;
            try {
                // The URL's hashCode in decimal is the entry key, which fits DiskLruCache's key
                // rules; a negative hash keeps its '-'. URLs with equal hashCode share one entry.
                // A null editor means another edit of that entry is open, and the write is
                // skipped.
                editor = mDiskCache.edit(String.valueOf(requestUrl.hashCode()));
                if (editor == null) {
                    return;
                }

                // Try-with-resources closes the stream before commit, so the buffered bytes reach
                // the file first.
                try (OutputStream out = new BufferedOutputStream(editor.newOutputStream(0))) {
                    out.write(jsonData.getBytes(StandardCharsets.UTF_8));
                }
                editor.commit();

            } catch (IOException e) {
                // Aborting releases the entry so later edits of the same key can proceed; an error
                // while aborting is dropped.
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                }
                catch (IOException ignored) {
                }
            }
        }

        public String getJson(String requestUrl) {
            if (mDiskCache == null) {
                return null;
            }
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = mDiskCache.get(String.valueOf(requestUrl.hashCode()));
                if (snapshot == null) {
                    return null;
                }

                final InputStream in = snapshot.getInputStream(0);

                try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int readSize;
                    while ((readSize = in.read(buffer)) != -1) {
                        out.write(buffer, 0, readSize);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);

                } finally {
                    if (in != null) {
                        in.close();
                    }
                }

            } catch (IOException e) {
                LogManager.log(e.getMessage());
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return null;
        }
    }
}
