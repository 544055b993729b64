/*
 * Records one cash-machine transaction row. createAndInsert copies the payment's server and mobile
 * ids, the current company and the current kiosk device, and the accepted and dispensed amounts.
 * It also stores the denomination breakdowns as JSON text, stamps the current time, marks the row
 * inserted and saves it without relations.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.HashMap;

import org.json.JSONObject;

@Table(name = "DBCashMachineTransaction", id = "_id")
public class DBCashMachineTransaction extends SyncableEntity {
    @Column
    public Integer paymentId;

    @Column
    public Long paymentMobileId;

    @Column
    public Integer companyId;

    @Column
    public Integer kioskDeviceId;

    @Column
    public Double amountAccepted;

    @Column
    public Double amountDispensed;

    @Column
    public String acceptedDetails;

    @Column
    public String dispensedDetails;

    @Column
    public Date transactionDate;

    public static void createAndInsert(DBPayment payment, Double amountAccepted, HashMap<String, Integer> acceptedDetails, Double amountDispensed, BillsMachine.DispenseResult dispensedDetails) {
        DBCashMachineTransaction transaction = new DBCashMachineTransaction();
        // A null payment leaves both payment id columns null.
        if (payment != null) {
            transaction.paymentId = payment.serverId;
            transaction.paymentMobileId = payment.mobileId;
        }
        transaction.companyId = UserSession.getInstance().getCurrentCompanyId();
        // Requires a current kiosk device, because getCurrent()'s result is dereferenced directly.
        transaction.kioskDeviceId = DBKioskDevice.getCurrent().serverId;

        transaction.amountAccepted = amountAccepted;
        transaction.amountDispensed = amountDispensed;

        transaction.acceptedDetails = new JSONObject(acceptedDetails).toString();
        // The dispensed breakdown is stored as {"bills":{...},"coins":{...}}; a null result or a
        // serialization error leaves the column null.
        if (dispensedDetails != null) {
            try {
                final JSONObject dispensedDetailsJson = new JSONObject();
                dispensedDetailsJson.put("bills", new JSONObject(dispensedDetails.bills));
                dispensedDetailsJson.put("coins", new JSONObject(dispensedDetails.coins));
                transaction.dispensedDetails = dispensedDetailsJson.toString();
            } catch (Exception ex) {
                // nothing to do
            }
        }
        transaction.transactionDate = DateUtil.sqlNow();
        // Marks the row as inserted before the save so that the stored row carries that state.
        transaction.markAsInserted();
        transaction.saveWithoutRelations();
    }
}
