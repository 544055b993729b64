/*
 * Maps an employee to a store id with an allowAccess flag. getForEmployee returns every live
 * mapping of one employee.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * Which stores (DBCompany ids) an employee may access.
 */
@Table(name = "DBEmployeeLocationsMap", id = "_id")
public class DBEmployeeLocationsMap extends SyncableEntity {
    @Column
    public Integer employeeId;

    @Column
    public Integer storeId;

    @Column
    public boolean allowAccess;

    /**
     * Rows whose allowAccess is false are included, so being listed here does not by itself grant
     * access to a store.
     */
    public static List<DBEmployeeLocationsMap> getForEmployee(int employeeId) {
        return new Select()
                .from(DBEmployeeLocationsMap.class)
                .where("employeeId = ?", employeeId)
                .and("isDeleted = 0")
                .execute();
    }
}
