/*
 * Persists one discount applied to an order or to one of its items, copying the discount's name,
 * code, amount type and rate so the record can stand without the source discount. The constructor
 * links the discount, item and order through setters, and the static factories getForItem and
 * getForOrder then add the computed amount, the assignment type, the apply order and a quantity of
 * 1. getDiscount resolves the source discount lazily, by server id, then by mobile id, and
 * otherwise rebuilds one from the copied fields, caching the result in mDiscount.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(name = "DBOrderDiscount", id = "_id")
public class DBOrderDiscount extends OrderAndOrderItemChildObject {
    @Column	public Integer discountId;
    @Column	public Long discountMobileId;
	/**
	 * Holds the discount's raw amount type value; getDiscount maps it back with
	 * DBDiscount.AmountType.fromValue when it has to rebuild a discount.
	 */
	@Column public Integer  amountType;
	@Column public Integer  assignmentType;
	@Column public Integer  paymentId;
    @Column public Long     paymentMobileId;
	@Column public String   name;
	@Column public String   externalId;
	@Column public double   amount;
	/**
	 * rate is the discount's configured value, copied from DBDiscount.amount or the amount
	 * details, while amount is the money value computed for this line.
	 */
	@Column public double   rate;
	@Column public String   code;
	@Column public Boolean  usePercentage;
	@Column public Integer  managerEmployeeId;
	@Column public Integer  applyOrder;
	@Column public Integer  orderGroup;
	@Column public Integer  quantity;
	@Column public double   reservedAmount;

    public DBOrderDiscount() {}

    /**
     * Cached source discount, not a column; setDiscount assigns it and getDiscount fills it on
     * first use.
     */
    private DBDiscount mDiscount;

    /**
     * In-memory flag only, not persisted; it starts false and changes only through the setter.
     */
    private boolean isOrderPackageItemProcessed = false;
    public boolean isOrderPackageItemProcessed() {
        return isOrderPackageItemProcessed;
    }

    public void setOrderPackageItemProcessed(boolean orderPackageItemProcessed) {
        isOrderPackageItemProcessed = orderPackageItemProcessed;
    }

    /**
     * Reads the stored integer through AssignmentType.fromId, so null or an unknown id comes back
     * as AssignedToOrder.
     */
    public DBOrderDiscount.AssignmentType getAssignmentType() {
        return AssignmentType.fromId(assignmentType);
    }

    public void setAssignmentType(DBOrderDiscount.AssignmentType assignmentType) {
        this.assignmentType = assignmentType.getId();
    }

    /**
     * Copies the discount's fields through setDiscount, then links the item and order with the
     * inherited setters.
     */
    public DBOrderDiscount(DBDiscount discount, DBOrderItem orderItem, DBOrder order)
    {
        this();
        setDiscount(discount);
        setOrderItem(orderItem);
        setOrder(order);
	}

    public DBDiscount getDiscount() {
        // A cached discount short-circuits the lookups, so they run at most once per instance
        // unless setDiscount replaces it.
        if (mDiscount != null) {
            return mDiscount;
        }

        // Without a server id, try the local mobile id first; if that finds nothing, build a
        // detached DBDiscount from the copied rate, amount type, name and code.
        if (discountId == null) {
            if (discountMobileId != null) {
                mDiscount = SyncableEntity.findByMobileId(DBDiscount.class, discountMobileId);
            }

            if (mDiscount == null) {
                DBDiscount.AmountType amountType = DBDiscount.AmountType.fromValue(this.amountType);
                mDiscount = new DBDiscount(rate, amountType, this.name, this.code);
            }

            // Keeps the two mobile ids in step: adopt the discount's mobile id when none is
            // stored, otherwise stamp the stored id onto the discount.
            if (discountMobileId == null) {
                discountMobileId = mDiscount.mobileId;
            } else {
                mDiscount.mobileId = discountMobileId;
            }
        } else {
            // A server id takes precedence over any stored mobile id.
            mDiscount = SyncableEntity.findById(DBDiscount.class, discountId);
        }

        return mDiscount;
    }

    public void setDiscount(DBDiscount discount) {
        // A null, zero or negative serverId counts as not yet synced and leaves discountId null.
        // For example, serverId 0 gives null and serverId 42 gives 42, and with null getDiscount
        // falls back to the mobile id.
        discountId = discount.serverId == null || discount.serverId <= 0 ? null : discount.serverId;
        discountMobileId = discount.mobileId;
        name = discount.getFormattedName();
        code = discount.couponCode;
        // Derived from the amount type, so it is true only for AmountType.Percentage.
        usePercentage = discount.getAmountType() == DBDiscount.AmountType.Percentage;
        amountType = discount.amountType;
        rate = discount.amount;
        paymentMobileId = discount.paymentMobileId;
        managerEmployeeId = discount.getManagerEmployeeId();

        mDiscount = discount;
    }

    /**
     * Overwrites the type and rate that setDiscount copied with the values computed for this
     * particular application.
     */
    public void setAmountDetails(DBDiscount.DiscountAmountDetails amountDetails) {
        this.amountType = amountDetails.amountType.getValue();
        this.rate = amountDetails.rate;
    }

    /**
     * Builds an item-level discount line whose amount comes from discount.calculateAmount for the
     * given item and tax rate.
     */
    public static DBOrderDiscount getForItem(DBDiscount discount, DBDiscount.DiscountAmountDetails details,
                                             DBOrderItem orderItem, DBOrder order, double taxRate, int applyOrder)
    {
        DBOrderDiscount discountItem = new DBOrderDiscount(discount, orderItem, order);

        DBDiscount.DiscountAmountDetails amountDetails = discount.calculateAmount(orderItem, taxRate);
        discountItem.setAmountDetails(amountDetails);
        discountItem.amount = amountDetails.amount;
        discountItem.setAssignmentType(AssignmentType.AssignedToItem);
        discountItem.applyOrder = applyOrder;
        discountItem.quantity = 1;

        return discountItem;
    }

    /**
     * Builds an order-level discount line. Unlike getForItem, the caller supplies the already
     * computed amount and amount details, plus the orderGroup.
     */
    public static DBOrderDiscount getForOrder(DBDiscount discount, DBDiscount.DiscountAmountDetails amountDetails, double amount,
                                              DBOrderItem orderItem, DBOrder order, int applyOrder, int orderGroup)
    {
        DBOrderDiscount discountItem = new DBOrderDiscount(discount, orderItem, order);
        discountItem.setAmountDetails(amountDetails);
        discountItem.amount = amount;
        discountItem.setAssignmentType(AssignmentType.AssignedToOrder);
        discountItem.applyOrder = applyOrder;
        discountItem.orderGroup = orderGroup;
        discountItem.quantity = 1;
        return discountItem;
    }

    @Override
    public String toString() {
        // The order and item parts are appended only when their mobile ids are set, so a line with
        // no item id ends after the order part.
        return super.toString() + String.format(":%s:type:%s:rate:%s:amount:%s%s%s",
                name, amountType, rate, amount,
                orderMobileId == null ? "" : ":order:" + orderMobileId,
                orderItemMobileId == null ? "" : ":item:" + orderItemMobileId);
    }


	public enum AssignmentType {
		AssignedToOrder(1),
		AssignedToItem(2),
		AssignedAutomatically(3);

		private int mId;

		public int getId() { return mId; }
		AssignmentType(int id) { mId = id; }
		
		/**
		 * Linear search over the three values, where a null or unmatched id falls back to
		 * AssignedToOrder; for example, 2 gives AssignedToItem and 5 gives AssignedToOrder.
		 */
		public static AssignmentType fromId(Integer id) {
			for(AssignmentType type : AssignmentType.values()) {
				if (id != null && id.equals(type.getId())) {
					return type;
				}
			}
			return AssignedToOrder;
		}
	}
}
