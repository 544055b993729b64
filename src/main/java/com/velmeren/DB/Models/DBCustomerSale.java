/*
 * A per-item customer sale record that ties a customer, by server id and mobile id, to the
 * product, quantity and discount of the sale.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;

/**
 * A sale of an order item to a customer under a discount program (uploaded to customer/sales).
 */
@Table(name = "DBCustomerSale", id = "_id")
public class DBCustomerSale extends OrderAndOrderItemChildObject {
    @Column
    public Integer companyId;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public Integer productId;

    @Column
    public String sku;

    /**
     * A primitive double, so an unset quantity is 0 rather than null.
     */
    @Column
    public double quantity;

    @Column
    public Integer discountId;

    @Column
    public String discountCode;

    /**
     * Copies both ids, either of which may identify the customer in a query. A null customer
     * throws a NullPointerException.
     */
    public void setCustomer(DBCustomer customer) {
        customerId = customer.serverId;
        customerMobileId = customer.mobileId;
    }
}
