package com.velmeren.DB.Models.Menu;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.Collection;

/**
 * A menu modifier chosen for an order item: a copy of the modifier and its set as they were when
 * ordered (names, codes, price), with the quantity, pizza side and option value chosen.
 */
@Table(name = "DBOrderItemMenuModifier", id = "_id")
public class DBOrderItemMenuModifier extends OrderAndOrderItemChildObject implements Cloneable {

    public enum PizzaSide {
        Whole(0),
        Left(1),
        Right(2);

        private final int id;

        PizzaSide(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        // Null for a null or unknown id.
        public static PizzaSide fromId(Integer id) {
            if (id != null) {
                for (PizzaSide side : values()) {
                    if (side.id == id) {
                        return side;
                    }
                }
            }
            return null;
        }
    }

    @Column
    public Integer modifierSetId;

    @Column
    public String modifierSetName;

    @Column
    public String modifierSetOnlineOrderName;

    @Column
    public String modifierSetCode;

    @Column(index = true)
    public Integer modifierId;

    @Column
    public String modifierName;

    @Column
    public String modifierOnlineOrderName;

    @Column
    public String modifierCode;

    @Column
    public Integer priceType;

    // The modifier's price setting (an amount or a rate, by priceType).
    @Column
    public Double priceAmount;

    // The unit price worked out for the order item.
    @Column
    public Double price;

    @Column
    public Integer quantity;

    @Column
    public Integer modifierOptionId;

    @Column
    public String modifierOptionName;

    @Column
    public String modifierOptionValue;

    @Column
    public Integer pizzaSide;

    @Column
    public String qrCodeSettings;

    public PizzaSide getPizzaSide() {
        return PizzaSide.fromId(pizzaSide);
    }

    /**
     * The cost of the ingredients that this modifier uses (DBMenuModifierIngredientMap), for its
     * quantity.
     */
    public double getIngredientsCost() {
        double unitCost = 0;
        try (Cursor cursor = ActiveAndroid.rawQuery(
                "SELECT SUM(I.cost * M.quantity) FROM DBMenuModifierIngredientMap M " +
                        "INNER JOIN DBIngredient I ON I.id = M.ingredientId " +
                        "WHERE M.modifierId = ? AND M.isDeleted = 0 AND I.isDeleted = 0",
                new String[] { String.valueOf(modifierId) })) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                unitCost = cursor.getDouble(0);
            }
        }
        return Money.multiply(unitCost, quantity == null ? 1 : quantity.doubleValue());
    }

    // True when the catalog modifier carries one of the tags.
    public boolean isPrintableByTags(final Collection<String> printableTagsMappings) {
        if (printableTagsMappings == null || printableTagsMappings.isEmpty() || modifierId == null) {
            return false;
        }

        DBMenuModifier menuModifier = findById(DBMenuModifier.class, modifierId);
        return menuModifier != null && menuModifier.tags != null && !menuModifier.tags.isEmpty()
                && ListHelper.containsAny(printableTagsMappings, menuModifier.getTags());
    }

    @Override
    public DBOrderItemMenuModifier clone() {
        try {
            return (DBOrderItemMenuModifier) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
