package com.velmeren.DB;

import com.velmeren.DB.Models.Menu.DBMenu;

/**
 * A row of a product search (a product, a matrix combination or a menu product) as the search
 * result lists show it.
 */
public abstract class SearchResultItem {
    public abstract Integer getId();

    public abstract Integer getProductId();

    public abstract String getName();

    public abstract String getCombinationName();

    public abstract String getSku();

    public abstract String getProductCode();

    public abstract String getCategoryName();

    public abstract Double getPrice();

    public abstract String getImageUrl();

    public abstract DBMenu getMenu();
}
