package com.velmeren.DB.Models.Derivatives;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Base class for all order-related objects.
 */
public abstract class OrderChildObject extends SyncableEntity {
    /** This is a Cloud `id` of an order that this object relates to. */
    @Column
    public Integer orderId;
    /** This is an ActiveAndroid internal `id` of an order that this object relates to. */
    @Column
    public Long orderMobileId;

    //region Properties

    /** Lazy loading order object */
    private DBOrder mOrder;

    /**
     * Set order object to which this object relates.
     * @param order - An order (DBOrder) object.
     */
    public void setOrder(DBOrder order) {
        // order must be non-null. The cached object and both ids are set together so they stay
        // consistent.
        mOrder = order;
        setOrderId(order.serverId);
        setOrderMobileId(order.mobileId);
    }

    /**
     * Get order object to which this object relates.
     * @return - An order (DBOrder) object.
     */
    public DBOrder getOrder(){
        // The lookup runs only while nothing is cached, and a null result is retried on every
        // call.
        if(mOrder == null) {
            mOrder = DBOrder.findByIdOrMobileId(DBOrder.class, getOrderId(), getOrderMobileId());
        }
        return mOrder;
    }

    //endregion

    //region DB Helpers

    /**
     * Get cloud `id` of related order.
     * @return A value of order `Id`.
     */
    public Integer getOrderId() {
        return orderId;
    }

    /**
     * Get internal `Id` of related order.
     * @return A value of order `MobileId`.
     */
    public Long getOrderMobileId() {
        return orderMobileId;
    }

    /**
     * Set cloud `Id` of related order.
     * @param orderId - value of order `Id`.
     */
    public void setOrderId(Integer orderId) {
        // This does not clear mOrder, so getOrder may keep returning the previously cached order.
        this.orderId = orderId;
    }

    /**
     * Set internal `Id` of related order.
     * @param orderMobileId - value of order `MobileId`.
     */
    public void setOrderMobileId(Long orderMobileId) {
        this.orderMobileId = orderMobileId;
    }

    //endregion

    //region DB Helpers

    /**
     * Get query for order related object.
     * @param tClass - An order-child class
     * @param order - An order (DBOrder) object.
     * @return - Return query for order-related objects.
     */
    public static <T extends OrderChildObject> From getOrderChildrenQuery(Class<T> tClass, DBOrder order){
        // Always matches on the local mobile id, and adds the cloud id as a second condition only
        // once the order has one. For example, an order with mobileId 7 and no serverId matches
        // every row whose orderMobileId is 7.
        From from = new Select()
                .from(tClass)
                .where("orderMobileId = ?", order.mobileId);

        if(order.serverId != null) {
            from.and("orderId = ?", order.serverId);
        }

        return from;
    }

    //endregion
}
