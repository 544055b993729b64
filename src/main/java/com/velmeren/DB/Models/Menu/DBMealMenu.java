/*
 * Links a product to the menus offered as its meal choices, with item-count limits and a display
 * order, and looks those links up by the product's server id. Both queries join DBMenu on menuId
 * and skip rows where either the link or the menu is marked deleted.
 */
package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBMealMenu", id = "_id")
public class DBMealMenu extends SyncableEntity {

    @Column
    public Integer maxItems;

    @Column
    public Integer minItems;

    @Column
    public Integer companyId;

    @Column
    public Integer displayOrder;

    @Column(index = true)
    public Integer menuId;

    @Column(index = true)
    public Integer productId;

    /**
     * Results are ordered first by the link's displayOrder, then by the menu's displayOrder for
     * ties.
     */
    public static List<DBMealMenu> getMealMenuesForProduct(DBProductService productService) {
        return new Select()
                .from(DBMealMenu.class)
                .join(DBMenu.class).on("DBMealMenu.menuId == DBMenu.id")
                .where("DBMealMenu.productId == ?",  productService.serverId).and("DBMealMenu.isDeleted == 0").and("DBMenu.isDeleted == 0")
                .orderBy("DBMealMenu.displayOrder, DBMenu.displayOrder").execute();
    }

    /**
     * Uses the same join and filters as getMealMenuesForProduct but only checks whether any row
     * exists instead of loading them.
     */
    public static boolean hasMealMenus(DBProductService productService){
        return  new Select()
                .from(DBMealMenu.class)
                .join(DBMenu.class).on("DBMealMenu.menuId == DBMenu.id")
                .where("DBMealMenu.productId == ?",  productService.serverId).and("DBMealMenu.isDeleted == 0").and("DBMenu.isDeleted == 0")
                .exists();
    }
}
