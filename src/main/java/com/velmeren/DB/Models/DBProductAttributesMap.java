/*
 * Holds the values of product attributes and matrix combinations, each with its own SKU, stock,
 * price and sale window. Queries find a combination by SKU or list a product's simple values
 * joined to their groups, getSelectedMatrixList decodes the stored selection JSON, and
 * reserveQuantity lowers the stock on this in-memory object.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@Table(name = "DBProductAttributesMap", id = "_id")
public class DBProductAttributesMap extends SyncableEntity {

	@Column
    public Integer attributeType;

    @Column
    public boolean isSelected;

    @Column
    public Integer companyId;

    @Column
    public Integer productId;

    @Column
    public String name;

	@Column
	public String combinationName;

    @Column
    public Integer productAttributeId;

    @Column
    public Integer displayOrder;

	@Column
	public String sku;

	@Column
	public Double stockQuantity;

    @Column
    public double price;
	
	@Column
	public Double salePrice;
	
	@Column
	public Date saleStartDate;

	@Column
	public Date saleEndDate;

	@Column
	public Double cost;

	@Column
	public Double minQuantity;

	@Column
	public Double maxQuantity;

	@Column
	public String selectedMatrix;

	@Column
	public String imageUrl;

	/**
	 * Has the same id and name fields that getSelectedMatrixList reads from each selectedMatrix
	 * entry.
	 */
	public static class SelectedMatrixItem {
    	public Integer id;
    	public String name;
	}

	/**
	 * Matches the id column, not the table's _id key.
	 */
	public static DBProductAttributesMap productAttributesMapWithId(Integer id) {
		return new Select().from(DBProductAttributesMap.class).where("id == ?", id).executeSingle();
	}

    /**
     * Finds the product's combination with that SKU; with onlyActive false, deleted rows can be
     * returned too.
     */
    public static DBProductAttributesMap getMatrixCombination(Integer productId, String combinationSku, boolean onlyActive) {
		From from = new Select()
				.from(DBProductAttributesMap.class)
				.where("productId == ? AND sku = ?", productId, combinationSku);
		if (onlyActive) {
			from.and("isDeleted = 0");
		}
		return from.executeSingle();
	}

	/**
	 * Unlike DBProductAttributes.getAttributesGroupsForProduct there is no groupBy, so each value
	 * is its own row. The ordering by group first, then value order, keeps each group's values
	 * together.
	 */
	public static List<DBProductAttributesMap> getProductAttributesForProduct(DBProductService product) {
		return new Select()
				.from(DBProductAttributesMap.class)
				.join(DBProductAttributes.class)
				.on("DBProductAttributes.id == DBProductAttributesMap.productAttributeId")
				.where("DBProductAttributesMap.productId == ?", product.serverId)
				.and("DBProductAttributes.attributeType == 0")
				.and("DBProductAttributesMap.attributeType == 0")
				.and("DBProductAttributesMap.isDeleted == 0")
				.and("DBProductAttributes.isDeleted == 0")
				.orderBy("DBProductAttributes.displayOrder, DBProductAttributes.id, DBProductAttributesMap.displayOrder")
				.execute();
	}

	/**
	 * Decodes a JSON array of id and name objects into a map. For example, id 5 with name Red and
	 * id 7 with name L give {5=Red, 7=L}. Entries that are not objects are skipped, a missing id
	 * becomes 0, a repeated id keeps the last name, and only the array parse can throw, so
	 * malformed text prints a stack trace and gives an empty map.
	 */
	public Map<Integer, String> getSelectedMatrixList() {
		final Map<Integer, String> result = new HashMap<>();
		if (TextUtils.isEmpty(this.selectedMatrix)) {
			return result;
		}

		try {
			JSONArray jsonArray = new JSONArray(this.selectedMatrix);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					Integer attributeId = jsonObject.optInt("id", 0);
					String attributeValue = jsonObject.optString("name");

					if (attributeId != null && attributeValue != null) {
						result.put(attributeId, attributeValue);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Null stock is treated as 0 and the result can go below zero: stock 3 minus 5 leaves -2. The
	 * new value is only set on this object, not saved.
	 */
	public Double reserveQuantity(Double quantity) {
		if (this.stockQuantity == null) {
			this.stockQuantity = 0.0;
		}
		this.stockQuantity -= quantity;
		return this.stockQuantity;
	}

    /**
     * Builds a new instance; attributeType, isSelected, combinationName, minQuantity, maxQuantity
     * and imageUrl are not carried over.
     */
    public DBProductAttributesMap copy() {
        DBProductAttributesMap other = new DBProductAttributesMap();
        other.serverId = this.serverId;
        other.productAttributeId = this.productAttributeId;
        other.companyId = this.companyId;
        other.productId = this.productId;
        other.name = this.name;
		other.sku = this.sku;
		other.stockQuantity = this.stockQuantity;
		other.price = this.price;
		other.cost = this.cost;
		other.salePrice = this.salePrice;
		other.saleStartDate = this.saleStartDate;
		other.saleEndDate = this.saleEndDate;
		other.selectedMatrix = this.selectedMatrix;
        other.displayOrder = this.displayOrder;
        return other;
    }

	/**
	 * Two values are equal when their serverId values are equal; any other object falls back to
	 * the inherited equals.
	 */
	@Override
    public boolean equals(Object o) {
        if (o instanceof DBProductAttributesMap) {
            return ((DBProductAttributesMap) o).serverId.equals(this.serverId);
        }

        return super.equals(o);
    }

    /**
     * Passes this value's own price and sale fields to the product-level sale check.
     */
    public boolean isActiveSale() {
		return DBProductService.isActiveSale(Double.valueOf(price), salePrice, saleStartDate, saleEndDate);
    }
}
