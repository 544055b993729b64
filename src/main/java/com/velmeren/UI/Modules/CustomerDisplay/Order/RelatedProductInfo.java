/*
 * Holds a product's id, title, formatted price and image URL for a related-product offer, built
 * from either a related-product record or a product record. Identity depends on the product id
 * alone, so two entries for the same product match in sets and lists even when their titles or
 * prices differ.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;

public class RelatedProductInfo implements Serializable {
    private int mProductId;
    private String mProductTitle;
    private String mProductPrice;
    private String mImageUrl;

    /**
     * Takes productId2 as the id and sets no title, so getProductTitle returns null until
     * setProductTitle is called.
     */
    public RelatedProductInfo(DBRelatedProduct relatedProduct) {
        mProductId = relatedProduct.productId2;
        mImageUrl = relatedProduct.imageUrl;
        mProductPrice = Money.formatCurrency(relatedProduct.price);
    }

    public RelatedProductInfo(DBProductService product) {
        mProductId = product.serverId;
        mProductTitle = product.name;
        mProductPrice = Money.formatCurrency(product.price);

        // The e-commerce image is preferred and the plain image URL is used when it is null or
        // empty; whichever is chosen goes through the large-image conversion.
        String imageUrl = TextUtils.isEmpty(product.ecommerceImageUrl) ? product.imageUrl : product.ecommerceImageUrl;
        mImageUrl = LocalizationManager.convertToLargeImageUrl(imageUrl);
    }

    public void setProductTitle(String productTitle) {
        mProductTitle = productTitle;
    }

    public int getProductId() {
        return mProductId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getProductTitle() {
        return mProductTitle;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    /**
     * Two entries are equal when their product ids match, and hashCode returns that id so equal
     * entries hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof RelatedProductInfo
                && getProductId() == ((RelatedProductInfo) obj).getProductId();
    }

    @Override
    public int hashCode() {
        return getProductId();
    }
}
