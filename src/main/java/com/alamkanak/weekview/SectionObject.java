/*
 * Holds one section's identity and display data: an id, a title, an optional bitmap, an optional
 * per-period limit and an availability flag. It also carries a horizontal start position that
 * callers set and read after construction. Equality and hashing depend on the id alone.
 */
package com.alamkanak.weekview;

import android.graphics.Bitmap;

import java.util.Objects;

public class SectionObject {

    private Integer mId;
    private String mTitle;
    private Bitmap mBitmap;
    private Integer mLimitPerPeriod;
    private boolean mIsAvailable;

    private float mStartX;

    public SectionObject(Integer id, String title){
        // A section built this way has no bitmap and no per-period limit, and it starts out
        // available.
        this(id,title,null,null,true);
    }

    public SectionObject(Integer id, String title, Integer limitPerPeriod, boolean isAvailable){
        this(id,title,null,limitPerPeriod,isAvailable);
    }

    public SectionObject(Integer id, String title, Bitmap bitmap, Integer limitPerPeriod, boolean isAvailable){
        this.mId = id;
        this.mTitle = title;
        this.mBitmap = bitmap;
        this.mLimitPerPeriod = limitPerPeriod;
        this.mIsAvailable = isAvailable;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * The stored Integer is unboxed here, so mId must not be null when this is called or a
     * NullPointerException is thrown.
     */
    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getStartX() {
        return mStartX;
    }

    public void setStartX(float startX) {
        this.mStartX = startX;
    }

    public Integer getLimitPerPeriod() {
        return mLimitPerPeriod;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    /**
     * Two sections with the same id are equal even when their titles, bitmaps or limits differ,
     * and two null ids also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SectionObject that = (SectionObject) o;
        return Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }
}
