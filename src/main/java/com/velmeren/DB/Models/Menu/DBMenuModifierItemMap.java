/*
 * Stores each product's override for a menu modifier: whether it is enabled, default selection and
 * quantity, and price. DBMenuModifier joins this table to hide disabled modifiers and reads prices
 * from getMenuModifierDefaults.
 */
package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(id = "_id", name = "DBMenuModifierItemMap")
public class DBMenuModifierItemMap extends SyncableEntity {

    @Column(index = true)
    public Integer modifierId;

    @Column(index = true)
    public Integer modifierSetId;

    @Column(index = true)
    public Integer productId;

    /**
     * A row set to 0 for a product hides that modifier in DBMenuModifier's product query.
     */
    @Column(index = true)
    public boolean isEnabled;

    @Column
    public boolean isSelectedByDefault;

    @Column
    public Integer defaultSelectedQuantity;

    @Column
    public Double price;

    @Column
    public Integer companyId;

    /**
     * Returns only the current session company's enabled, non-deleted rows for the product,
     * ordered by modifierId.
     */
    public static List<DBMenuModifierItemMap> getMenuModifierDefaults(int productId) {
        int companyId = UserSession.getInstance().getCurrentCompanyId();
        return new Select().from(DBMenuModifierItemMap.class).where("companyId == ? and isDeleted == 0 and isEnabled == 1 and productId == ?", companyId, productId).orderBy("modifierId").execute();
    }
}
