/*
 * Holds product attribute groups synced from the server, with queries for one group, all of a
 * product's groups, or the simple groups reached through DBProductAttributesMap. copy and equals
 * let callers work on detached instances and compare them by server id.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBProductAttributes", id = "_id")
public class DBProductAttributes extends SyncableEntity {

	/**
	 * The attributeType column holds these values; the join queries filter on 0, which is Simple.
	 */
	public enum AttributeType {
		Simple(0),
		Matrix(1);

		int value;

		AttributeType(int value) {
			this.value = value;
		}
	}

	@Column
	public Integer companyId;

    @Column
    public Integer productId;

    @Column
    public String name;

    @Column
    public boolean allowMultiSelect;

    @Column
    public boolean isRequired;

    @Column
    public Integer displayOrder;

	@Column
	public Integer attributeType;

	@Column
	public String matrixValueList;

    /**
     * Matches the id column, not the table's _id key.
     */
    public static DBProductAttributes productAttributesWithId(Integer id) {
        return new Select().from(DBProductAttributes.class).where("id == ?", id).executeSingle();
    }

	/**
	 * Returns every non-deleted group of the product, whatever its attribute type.
	 */
	public static List<DBProductAttributes> getProductMatrix(Integer productId) {
		return new Select()
				.from(DBProductAttributes.class)
				.where("productId == ? AND isDeleted == 0", productId)
				.execute();
	}

	/**
	 * Joins each value row to its group and groups by the group's id, so a group appears once even
	 * when several of the product's values point to it. Only non-deleted Simple rows on both sides
	 * count, ordered by displayOrder with the id breaking ties.
	 */
	public static List<DBProductAttributes> getAttributesGroupsForProduct(DBProductService product) {
		return new Select()
				.from(DBProductAttributes.class)
				.join(DBProductAttributesMap.class)
				.on("DBProductAttributes.id == DBProductAttributesMap.productAttributeId")
				.where("DBProductAttributesMap.productId == ?", product.serverId)
				.and("DBProductAttributes.attributeType == 0")
				.and("DBProductAttributesMap.attributeType == 0")
				.and("DBProductAttributesMap.isDeleted == 0")
				.and("DBProductAttributes.isDeleted == 0")
				.groupBy("DBProductAttributes.id")
				.orderBy("DBProductAttributes.displayOrder, DBProductAttributes.id")
				.execute();
	}

    /**
     * Builds a new instance with the listed fields; attributeType and matrixValueList are not
     * carried over.
     */
    public DBProductAttributes copy() {
        DBProductAttributes other = new DBProductAttributes();
        other.serverId = this.serverId;
        other.companyId = this.companyId;
        other.productId = this.productId;
        other.name = this.name;
        other.allowMultiSelect = this.allowMultiSelect;
        other.isRequired = this.isRequired;
        other.displayOrder = this.displayOrder;
        return other;
    }

    /**
     * Two attribute groups are equal when their serverId values are equal; any other object falls
     * back to the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DBProductAttributes) {
            return ((DBProductAttributes) o).serverId.equals(this.serverId);
        }

        return super.equals(o);
    }
}
