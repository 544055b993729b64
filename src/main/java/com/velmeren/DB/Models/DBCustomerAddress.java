/*
 * Stores a customer's postal address as a table row, tied to the customer by server id and mobile
 * id and to a company id. The constructors copy those ids from a DBCustomer and, when a
 * Shipping.Info is given, its street, city, postal code and the server ids of its country and
 * state. Only the country and state ids are stored. getCountry and getState load the full rows on
 * first use and cache them in private fields of the instance. toString gives the name or a
 * localized fallback.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

@SuppressWarnings("unused")
@Table(id = "_id", name = "DBCustomerAddress")
public class DBCustomerAddress extends VersionedSyncableEntity {
    public static final int NAME_MAX_LENGTH = 50;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public Integer companyId;

    @Column
    public String name;

    @Column
    public String address1;

    @Column
    public String address2;

    @Column
    public String city;

    @Column
    public String zipPostal;

    @Column
    public Integer countryId;

    @Column
    public Integer stateProvinceId;

    @Column
    public Double latitude;

    @Column
    public Double longitude;

    private DBStateProvince mState;
    private DBCountry mCountry;

    public DBCustomerAddress() {

    }

    /**
     * Copies the customer's serverId and mobileId as they are now; later changes to the customer
     * do not reach this row.
     */
    public DBCustomerAddress(DBCustomer customer, int companyId) {
        this.customerId = customer.serverId;
        this.customerMobileId = customer.mobileId;
        this.companyId = companyId;
    }

    /**
     * A null info leaves every address field null; a non-null info without a country or state
     * leaves that id null.
     */
    public DBCustomerAddress(DBCustomer customer, int companyId, String name, Shipping.Info info) {
        this(customer, companyId);
        this.name = name;
        if (info != null) {
            this.address1 = info.address;
            this.address2 = info.address2;
            this.city = info.city;
            this.zipPostal = info.zip;
            if (info.country != null) {
                this.countryId = info.country.serverId;
            }
            if (info.state != null) {
                this.stateProvinceId = info.state.serverId;
            }
        }
    }

    /**
     * The loaded row is cached in mState and is not reset when stateProvinceId is reassigned, so
     * later calls return the row loaded first. A lookup that finds nothing leaves mState null, so
     * the query runs again on the next call.
     */
    public DBStateProvince getState() {
        if (stateProvinceId == null) {
            return null;
        }

        if (mState == null) {
            mState = new Select()
                    .from(DBStateProvince.class)
                    .where("id == ?", stateProvinceId)
                    .executeSingle();
        }

        return mState;
    }

    /**
     * Caches like getState: mCountry keeps the first row found, whatever later happens to
     * countryId.
     */
    public DBCountry getCountry() {
        if (countryId == null) {
            return null;
        }

        if (mCountry == null) {
            mCountry = new Select()
                    .from(DBCountry.class)
                    .where("id == ?", countryId)
                    .executeSingle();
        }

        return mCountry;
    }

    /**
     * Falls back to the localized not_provide string when no name is set.
     */
    @Override
    public String toString() {
        return name != null ? name : LocalizationManager.getString(R.string.not_provide);
    }
}
