package com.velmeren.DB.Models.Derivatives;

import com.activeandroid.annotation.Column;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Order child that is also linked to one order item. It keeps both the cloud id and the local
 * mobile id, so the item can be found before and after sync.
 */
public abstract class OrderAndOrderItemChildObject extends OrderChildObject {
    /** This is a Cloud `id` of an order item (DBOrderItem) that this object relates to. */
    @Column
    public Integer orderItemId;
    /** This is an ActiveAndroid internal `id` of an order item (DBOrderItem) that this object relates to. */
    @Column
    public Long orderItemMobileId;

    //region Properties

    /** Lazy loading order item object */
    private DBOrderItem mOrderItem;

    /**
     * Set order item object to which this object relates.
     * @param orderItem - An order item (DBOrderItem) object.
     */
    public void setOrderItem(DBOrderItem orderItem) {
        // orderItem must be non-null. The cached object and the two stored ids are set together so
        // they stay consistent.
        mOrderItem = orderItem;
        setOrderItemId(orderItem.serverId);
        setOrderItemMobileId(orderItem.mobileId);
    }

    /**
     * Get order item object to which this object relates.
     * @return - An order item (DBOrderItem) object.
     */
    public DBOrderItem getOrderItem(){
        // The lookup runs only while nothing is cached. A null result is not cached, so each call
        // retries the query.
        if(mOrderItem == null) {
            mOrderItem = SyncableEntity.findByIdOrMobileId(DBOrderItem.class, getOrderItemId(), getOrderItemMobileId());
        }
        return mOrderItem;
    }

    //endregion

    //region DB Helpers

    /**
     * Get cloud `id` of related order item.
     * @return A value of order item `Id`.
     */
    public Integer getOrderItemId() {
        return orderItemId;
    }

    /**
     * Get internal `Id` of related order item.
     * @return A value of order item `MobileId`.
     */
    public Long getOrderItemMobileId() {
        return orderItemMobileId;
    }

    /**
     * Set cloud `Id` of related order item.
     * @param orderItemId - value of order item `Id`.
     */
    public void setOrderItemId(Integer orderItemId) {
        // This does not clear mOrderItem, so getOrderItem may keep returning the previously cached
        // item.
        this.orderItemId = orderItemId;
    }

    /**
     * Set internal `Id` of related order item.
     * @param orderItemMobileId - value of order item `MobileId`.
     */
    public void setOrderItemMobileId(Long orderItemMobileId) {
        this.orderItemMobileId = orderItemMobileId;
    }

    //endregion
}
