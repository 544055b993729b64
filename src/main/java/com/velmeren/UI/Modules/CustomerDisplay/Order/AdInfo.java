/*
 * Wraps an advertisement database row into a serializable value holding its id, title, image URL
 * and SKU. Equality and hash code use only the id string, so two instances built from the same
 * advertisement compare equal even when their other fields differ.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.velmeren.DB.Models.DBAdvertisements;

import java.io.Serializable;

public class AdInfo implements Serializable {
    private String mAdId;
    private String mAdTitle;
    private String mAdUrl;
    private String mAdSku;

    public AdInfo(DBAdvertisements adv) {
        mAdId = adv.serverId.toString();
        mAdTitle = adv.title;
        mAdUrl = adv.adImageUrl;
        mAdSku = adv.sku;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getAdSku() {
        return mAdSku;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AdInfo) && mAdId.equals(((AdInfo) obj).getAdId());
    }

    @Override
    public int hashCode() {
        return mAdId.hashCode();
    }
}
