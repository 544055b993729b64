/*
 * Pairs a pet name with the related products offered for it, storing and returning the very list
 * reference given to the constructor.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Order;

import java.io.Serializable;
import java.util.List;

public class ProductOfferInfo implements Serializable {
    private final String mPetName;
    private final List<RelatedProductInfo> mProducts;

    public ProductOfferInfo(String petName, List<RelatedProductInfo> products) {
        mPetName = petName;
        mProducts = products;
    }

    public String getPetName() {
        return mPetName;
    }

    public List<RelatedProductInfo> getProducts() {
        return mProducts;
    }
}
