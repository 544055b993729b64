package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;

/**
 * The position of an order in the delivery driver's optimized route. Kept on this device only.
 */
@Table(name = "DBOrderDeliveryInfo", id = "_id")
public class DBOrderDeliveryInfo extends OrderChildObject {
    @Column
    public Integer routePosition;
}
