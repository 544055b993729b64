package com.velmeren.isskit.Webservice;

/**
 * A web task made for one customer, so its requests can be grouped by customer.
 */
public interface ICustomerWebTask {
    /**
     * @return the server id of the customer, null for a customer not yet synced
     */
    Integer getCustomerId();
}
