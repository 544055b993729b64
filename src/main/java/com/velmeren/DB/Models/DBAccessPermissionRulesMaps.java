/*
 * Links an access permission to individual rules with an allow flag, and answers whether a
 * permission grants a given rule. hasPermission is the only query and looks for one matching live
 * row in the DBAccessPermissionRulesMaps table.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(name = "DBAccessPermissionRulesMaps", id = "_id")
public class DBAccessPermissionRulesMaps extends SyncableEntity {

    @Column public boolean allowAccess;
    @Column public Integer accessPermissionId;
    @Column public Integer accessPermissionRuleId;

    public static final String COLUMN_NAME_ACCESS_PERMISSION_ID = "accessPermissionId";
    public static final String COLUMN_NAME_ACCESS_PERMISSION_RULE_ID = "accessPermissionRuleId";

    /**
     * A null permission id returns false without querying. Otherwise the result is true only if a
     * row matches both ids with allowAccess = 1 and isDeleted = 0, so a denying or deleted row
     * counts as no grant.
     */
    public static boolean hasPermission(Integer permissionId, int permissionRuleId) {
        if (permissionId == null) {
            return false;
        } else {
            return new Select()
                    .from(DBAccessPermissionRulesMaps.class)
                    .where(COLUMN_NAME_ACCESS_PERMISSION_ID + " = ?", permissionId)
                    .and(COLUMN_NAME_ACCESS_PERMISSION_RULE_ID + " = ?", permissionRuleId )
                    .and("allowAccess = 1")
                    .and("isDeleted = 0")
                    .exists();
        }
    }
}
