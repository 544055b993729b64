/*
 * Queues an emailed receipt for an order by saving a record that holds the order's server and
 * mobile ids and the recipient and sender addresses. The three sendReceipt overloads chain. The
 * first takes the recipient from a valid order customer, the second takes the sender from the
 * current company's admin email, and the third checks its inputs and saves.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.UserSession;

@Table(name = "DBOrderEmailReceipt", id = "_id")
public class DBOrderEmailReceipt extends OrderChildObject {
    @Column	public Integer companyId;
    @Column	public String toEmail;
    @Column	public String fromEmail;
    @Column	public boolean joinLoyaltyProgram;

    /**
     * Each new record is stamped with the session's current company id.
     */
    public DBOrderEmailReceipt() {
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    public static void sendReceipt(DBOrder order) {
        if (order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            sendReceipt(order, customer.email);
        }
    }

    public static void sendReceipt(DBOrder order, String toEmail) {
        if (order == null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // Without a current company there is no sender address, so nothing is saved.
        if (company == null) {
            return;
        }

        sendReceipt(order, toEmail, company.adminEmail);
    }

    public static void sendReceipt(DBOrder order, String toEmail, String fromEmail) {
        // An empty recipient saves nothing, so a customer without an email produces no receipt.
        if (order == null || TextUtils.isEmpty(toEmail)) {
            return;
        }

        DBOrderEmailReceipt emailReceipt = new DBOrderEmailReceipt();
        emailReceipt.toEmail = toEmail;
        emailReceipt.fromEmail = fromEmail;
        emailReceipt.orderId = order.serverId;
        emailReceipt.orderMobileId = order.mobileId;

        emailReceipt.saveWithoutRelations();
    }
}
