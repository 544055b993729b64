/*
 * Holds one line of a special order, linked to its parent by both mobile id and server id. It
 * keeps a copy of the product's id, name, SKU and price taken when the product is set. The
 * quantity on hand is read from the product's stock on first use and cached; setProduct and
 * saveWithoutRelations clear that cache. Two items count as equal when their server ids or their
 * mobile ids match, which is why hashCode is constant for items with an id.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.VersionedSyncableEntity;

@Table(name = "DBSpecialOrderItem", id = "_id")
public class DBSpecialOrderItem extends VersionedSyncableEntity {

    @Column
    public Long specialOrderMobileId;

    @Column
    public Integer specialOrderId;

    @Column
    public Integer internalMobileId;

    @Column
    public Integer companyId;

    @Column
    public Integer productId;

    @Column
    public String productName;

    @Column
    public String sku;

    @Column
    public Integer quantity;

    @Column
    public Double price;

    @Column
    public Double total;

    /**
     * Cached stock level. Null means it has not been read since the last product change or save.
     */
    private Double mQoHCache;

    public DBSpecialOrderItem() {
        super();
        companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    /**
     * Calls this() first so the session defaults are in place. setProduct may then replace
     * companyId with the product's company.
     */
    public DBSpecialOrderItem(DBSpecialOrder specialOrder, DBProductService product) {
        this();
        setSpecialOrder(specialOrder);
        setProduct(product);
    }

    public void setSpecialOrder(DBSpecialOrder specialOrder) {
        if (specialOrder == null) return;

        specialOrderId = specialOrder.serverId;
        specialOrderMobileId = specialOrder.mobileId;
    }

    /**
     * Always resets quantity to 1 and sets total equal to price. For example, a product priced 9.5
     * gives price 9.5, total 9.5 and quantity 1. A null product clears the product fields, zeroes
     * the amounts and restores the session company.
     */
    public void setProduct(DBProductService product) {
        quantity = 1;
        mQoHCache = null;

        if (product == null) {
            productId = null;
            productName = null;
            sku = null;
            price = 0d;
            total = 0d;
            companyId = UserSession.getInstance().getCurrentCompanyId();
        } else {
            productId = product.serverId;
            productName = product.name;
            sku = product.sku;
            price  = product.price;
            total = price;
            companyId = product.companyId;
        }
    }

    public int getQuantity() {
        return quantity == null ? 1 : quantity;
    }

    public double getPrice() {
        return price == null ? 0d : price;
    }

    public double getTotal() {
        return total == null ? 0d : total;
    }

    /**
     * A missing product id, a missing product or a null stock all give 0. That 0 is cached like
     * any other value.
     */
    public double getQoH() {
        if (mQoHCache == null) {
            DBProductService product = productId != null ? findById(DBProductService.class, productId) : null;
            mQoHCache = product == null || product.stock == null ? 0d : product.stock;
        }
        return mQoHCache;
    }

    /**
     * Whole numbers lose their fraction: 5.0 gives "5", while 2.5 stays "2.5".
     */
    public static String getFormattedQoH(double qoh) {
        return qoh % 1 == 0 ? String.valueOf((long) qoh) : String.valueOf(qoh);
    }

    @Override
    public boolean saveWithoutRelations() {
        mQoHCache = null;
        return super.saveWithoutRelations();
    }

    /**
     * Requires the same class. Items are equal when both server ids are set and equal, or both
     * mobile ids are set and equal. Items with neither id are equal only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DBSpecialOrderItem that = (DBSpecialOrderItem) o;
        boolean equalByServerId = this.serverId != null && that.serverId != null && this.serverId.equals(that.serverId);
        boolean equalById = this.mobileId != null && that.mobileId != null && this.mobileId.equals(that.mobileId);
        return equalByServerId || equalById;
    }

    @Override
    public int hashCode() {
        // Equality may rest on either id alone, so every item with an id shares one hash code.
        if (mobileId != null || serverId != null) {
            return 0;
        }
        return super.hashCode();
    }

}
