/*
 * Holds either an image URL or an in-memory bitmap for one pager page. Each factory fills one
 * field and leaves the other null, and isBitmap tells the adapter which path to use, treating a
 * null bitmap as the URL case.
 */
package com.velmeren.UI.Shared.Images;

import android.graphics.Bitmap;

class PagerImageSource {
    private final String url;
    private final Bitmap bitmap;

    private PagerImageSource(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    static PagerImageSource fromUrl(String url) {
        return new PagerImageSource(url, null);
    }

    static PagerImageSource fromBitmap(Bitmap bitmap) {
        return new PagerImageSource(null, bitmap);
    }

    boolean isBitmap() {
        return bitmap != null;
    }

    String getUrl() {
        return url;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
