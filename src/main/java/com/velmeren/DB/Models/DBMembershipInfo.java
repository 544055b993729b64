/*
 * Stores a customer's membership, recurring or subscription record as an ActiveAndroid table row
 * and answers membership questions about a customer or a family. The related product and customer
 * rows are fetched lazily by their ids and cached in private fields. The static queries share one
 * customer clause from getCustomerMembershipsClause, which always leaves out the Subscription
 * product type. They then add isDeleted plus either isActive or a status, and an optional
 * productTypeId filter. Balances are changed in bulk from a JSON array inside one database
 * transaction, using a BalanceOperation supplied by the caller.
 */
package com.velmeren.DB.Models;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBMembershipInfo", id = "_id")
public class DBMembershipInfo extends SyncableEntity {
	@Column public String type;
	@Column public Integer customerId;
	@Column public Integer term;
	@Column public String termFull;
	@Column public boolean isMembership;
	@Column public double price;
	@Column public Integer productId;
	@Column public Integer orderId;
	@Column public Integer orderItemId;
	@Column public Date startDate;
	@Column public Date finishDate;
	@Column public Date nextChargeDate;
	@Column public Double balance;
	@Column public String frequency;
	@Column public String frequencyType;
	@Column public Integer employeeId;
	/**
	 * Defaults to the moment the Java object is constructed.
	 */
	@Column public Date createdDate = DateUtil.sqlNow();
	@Column public Integer frequencyTypeId;
	/**
	 * Defaults to the session's current company at construction, and isSharedMembership later
	 * compares against this value.
	 */
	@Column public Integer companyId = UserSession.getInstance().getCurrentCompanyId();
	@Column public Double lateFee;
	@Column public Integer lateFeeWindow;
	@Column public Double fixedFee;
	@Column public Double splitWithOtherStores;
	@Column public Integer creditCardTokenId;
	@Column public Integer customFrequencyValue;
	@Column public Integer productTypeId;
	@Column public String membershipId;
	@Column public String status;
	@Column public boolean isActive;
	@Column public boolean isFinished;
	@Column public boolean isCancelled;
	@Column public boolean autoRenew;
	@Column public String stopReason;
	@Column public String name;

	@Column public boolean isFullPaid;
	@Column public boolean createVoucher;
	@Column public boolean allowBalanceAccumulation;
	@Column public Integer voucherExpirationTerm;

	@Column public String productDiscountCode;
	@Column public String serviceDiscountCode;

	/**
	 * Cache filled by getProductService or setProductService; it is not a column, so it is never
	 * persisted.
	 */
	private DBProductService mProductService;
	private DBCustomer mCustomer;

	/**
	 * The ids are the values stored in the productTypeId column: 1 Recurring, 2 Membership, 3
	 * Subscription.
	 */
	public enum ProductType {
		Recurring(1),

		Membership(2),

		Subscription(3);

		private final int id;

		ProductType(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		public static ProductType getById(int id) {
			for (ProductType productType : ProductType.values()) {
				if (productType.id == id) {
					return productType;
				}
			}
			// unknown ids fall back to Membership
			return ProductType.Membership;
		}
	}

	/**
	 * True only when the row names a company other than the session's current one; for example,
	 * companyId 5 with current company 3 gives true. A null companyId counts as not shared.
	 */
	public boolean isSharedMembership() {
		return companyId != null && !companyId.equals(UserSession.getInstance().getCurrentCompanyId());
	}

	/**
	 * Falls back to restoreNameIfNeeded, which only sets the field in memory. The result can still
	 * be null or empty when there is no product or the product has no name.
	 */
	public String getName() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		restoreNameIfNeeded();
		return name;
	}

	/**
	 * The lookup is cached only when it finds a row, so a missing product is queried again on
	 * every call. An invalid productId gives null without querying.
	 */
	public DBProductService getProductService() {
		if (mProductService == null && isValidEntityId(productId)) {
			mProductService = SyncableEntity.findById(DBProductService.class, productId);
		}

		return mProductService;
	}

	/**
	 * A null value is ignored and the current product is kept. productTypeId changes only for
	 * membership products; otherwise the previous type stays.
	 */
	public void setProductService(DBProductService value) {
		if (value == null) {
			return;
		}

		mProductService = value;
		productId = value.serverId;
		if (value.isMembership()) {
			productTypeId = DBMembershipInfo.ProductType.Membership.getId();
		}
	}

	/**
	 * A null term reads as 0.
	 */
	public int getTerm() {
		return this.term == null ? 0 : this.term;
	}

	public void restoreNameIfNeeded() {
		if (!TextUtils.isEmpty(name)) {
			return;
		}

		DBProductService productService = getProductService();
		if (productService != null && productService.name != null) {
			name = productService.name;
		}
	}

	/**
	 * Same lazy pattern as getProductService: a null result is not cached, and an invalid
	 * customerId skips the query.
	 */
	public DBCustomer getCustomer() {
		if (mCustomer == null && isValidEntityId(customerId)) {
			mCustomer = SyncableEntity.findById(DBCustomer.class, customerId);
		}

		return mCustomer;
	}

	/**
	 * Each constant pairs a color resource with a description string. The constant names are
	 * matched against the status column text.
	 */
	public enum Status {
		Active(R.color.status_active, R.string.membership_is_active),
		Paused(R.color.status_paused, R.string.membership_is_paused),
		Expired(R.color.status_inactive, R.string.membership_is_expired),
		Failed(R.color.status_inactive, R.string.membership_is_failed),
		Cancelled(R.color.status_inactive, R.string.membership_is_cancelled),
		Suspended(R.color.status_attention, R.string.membership_is_suspended),
		Future(R.color.status_attention, R.string.membership_future),
		;

		private final int colorResId;
		private final int descriptionId;

		Status(int colorResId, int descriptionId) {
			this.colorResId = colorResId;
			this.descriptionId = descriptionId;
		}

		public int getDescriptionId() {
			return descriptionId;
		}

		public int getColor(final Context context) {
			return ContextCompat.getColor(context, this.colorResId);
		}

		/**
		 * Both null or empty text and unrecognised text reach the transparent fallback, because
		 * fromString returns null for them.
		 */
		public static int getColor(final Context context, String status) {
			Status value = fromString(status);
			if (value != null) {
				return value.getColor(context);
			}

			// unknown status gets a transparent color
			return ContextCompat.getColor(context, R.color.status_transparent);
		}

		/**
		 * Matching ignores case, so "failed" or "FAILED" gives Failed. Null or empty input gives
		 * null.
		 */
		public static Status fromString(String status) {
			if (TextUtils.isEmpty(status)) {
				return null;
			}

			for (Status value : Status.values()) {
				if (value.name().equalsIgnoreCase(status)) {
					return value;
				}
			}

			return null;
		}
	}

	/**
	 * Active is checked before Failed, so a customer with both reads as Active; with neither, the
	 * result is null. The customer must not be null because it is dereferenced directly.
	 */
	public static Status getStatus(DBCustomer customer) {
		if (customer.hasActiveMembership()) {
			return Status.Active;
		} else if (customer.hasFailedMembership()) {
			return Status.Failed;
		}
		return null;
	}

	/**
	 * A Failed member returns at once, even if an earlier member was Active. Otherwise any Active
	 * member makes the family Active. With no family members, the customer's own status is used.
	 */
	public static Status getFamilyStatus(DBCustomer customer) {
		if (customer == null) {
			return null;
		}

		List<DBCustomer> familyMembers = customer.getFamilyMembers(false);
		if (familyMembers == null || familyMembers.isEmpty()) {
			return getStatus(customer);
		}

		boolean hasMembership = false;
		for (DBCustomer member : familyMembers) {
			Status status = getStatus(member);
			if (status == Status.Failed) {
				return Status.Failed;
			} else if (status == Status.Active) {
				hasMembership = true;
			}
		}

		if (hasMembership) {
			return Status.Active;
		}

		// Reached when no listed member is Active or Failed, so the customer's own status decides.
		return getStatus(customer);
	}

	/**
	 * Returns null when the customer clause cannot be built, and callers treat that as no rows.
	 */
	private static From activeMembershipsForCustomerQuery(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		String clause = getCustomerMembershipsClause(customer);
		if (TextUtils.isEmpty(clause)) {
			return null;
		}

		From from = new Select().from(DBMembershipInfo.class)
				.where(clause)
				.and("isDeleted = 0")
				.and("isActive = 1");

		// Passing Subscription matches nothing here, because the clause already requires
		// productTypeId != 3.
		if (productType != null) {
			from.and("productTypeId = ?", productType.getId());
		}

		return from;
	}

	public static boolean existsActiveForCustomer(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		From query = activeMembershipsForCustomerQuery(customer, productType);
		if (query == null) {
			return false;
		}

		return query.exists();
	}

	/**
	 * Checks the customer's own server id and, when valid, the parent's, so an active row on
	 * either counts. A customer that is not valid and synced gives false. The size of customerIds
	 * is passed so the IN clause fits the number of bound ids.
	 */
	public static boolean existsActiveWithParent(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		if (!DBCustomer.isValidSyncedCustomer(customer)) {
			return false;
		}

		List<Integer> customerIds = new ArrayList<>();
		customerIds.add(customer.serverId);
		if (isValidEntityId(customer.parentCustomerId)) {
			customerIds.add(customer.parentCustomerId);
		}

		From query = new Select().from(DBMembershipInfo.class)
				.where("isDeleted = 0")
				.and("isActive = 1")
				.and("productTypeId != ?", ProductType.Subscription.getId())
				.and(DBManager.buildInClause("customerId", customerIds.size()), customerIds.toArray());

		if (productType != null) {
			query.and("productTypeId = ?", productType.getId());
		}

		return query.exists();
	}

	/**
	 * Unlike the active checks, this matches the status text "Failed" rather than isActive, so an
	 * inactive row with that status still counts.
	 */
	public static boolean existsFailedForCustomer(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		String clause = getCustomerMembershipsClause(customer);
		if (TextUtils.isEmpty(clause)) {
			return false;
		}

		From query = new Select().from(DBMembershipInfo.class)
				.where(clause)
				.and("isDeleted = 0")
				.and("status = ?", DBMembershipInfo.Status.Failed.name());

		if (productType != null) {
			query.and("productTypeId = ?", productType.getId());
		}

		return query.exists();
	}

	/**
	 * Returns a fresh empty list instead of null when the customer clause cannot be built.
	 */
	public static List<DBMembershipInfo> getActiveForCustomer(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		From query = activeMembershipsForCustomerQuery(customer, productType);
		if (query == null) {
			return new ArrayList<>();
		}

		List<DBMembershipInfo> memberships = query.execute();
		return memberships;
	}

	/**
	 * A customer with a parent gets a clause for their own rows only. A customer without one gets
	 * a clause over getFamilyMembers(false), which is null when that list has no valid synced
	 * members.
	 */
	public static String getFamilyMembershipsClause(DBCustomer customer) {
		if (!DBCustomer.isValidCustomer(customer)) {
			return null;
		}

		if (customer.hasParent()) {
			return getCustomerMembershipsClause(customer);
		} else {
			List<DBCustomer> familyMembers = customer.getFamilyMembers(false);
			return getCustomerMembershipsClause(familyMembers);
		}
	}

	/**
	 * Values are formatted with Locale.US so digits stay ASCII in SQL. For example, serverId 42
	 * gives "DBMembershipInfo.productTypeId != 3 AND DBMembershipInfo.customerId = 42".
	 */
	public static String getCustomerMembershipsClause(DBCustomer customer) {
		if (!DBCustomer.isValidCustomer(customer)) {
			return null;
		}

		return String.format(Locale.US, "DBMembershipInfo.productTypeId != %d AND " +
				"DBMembershipInfo.customerId = %d", ProductType.Subscription.getId(), customer.serverId);
	}

	/**
	 * Members that are not valid synced customers are skipped, and if none remain the result is
	 * null. For example, server ids 7 and 9 give "... customerId IN (7,9)".
	 */
	public static String getCustomerMembershipsClause(List<DBCustomer> members) {
		if (members == null || members.isEmpty()) {
			return null;
		}

		List<Integer> customerIds = new ArrayList<>();
		for (DBCustomer member : members) {
			if (DBCustomer.isValidSyncedCustomer(member)) {
				customerIds.add(member.serverId);
			}
		}

		if (customerIds.isEmpty()) {
			return null;
		}

		String customerIdsClause = ListHelper.join(customerIds, ",");

		return String.format(Locale.US, "DBMembershipInfo.productTypeId != %d AND " +
				"DBMembershipInfo.customerId IN (%s)", ProductType.Subscription.getId(), customerIdsClause);
	}

	/**
	 * Covers only the ids in getFamilyMembers(false); the customer's own rows are included only if
	 * that list contains them.
	 */
	private static From activeMembershipsForFamilyQuery(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		if (!DBCustomer.isValidSyncedCustomer(customer)) {
			return null;
		}

		List<DBCustomer> familyMembers = customer.getFamilyMembers(false);
		String clause = getCustomerMembershipsClause(familyMembers);
		if (TextUtils.isEmpty(clause)) {
			return null;
		}

		From query = new Select().from(DBMembershipInfo.class)
				.where(clause)
				.and("isDeleted = 0")
				.and("isActive = 1");

		if (productType != null) {
			query.and("productTypeId = ?", productType.getId());
		}

		return query;
	}

	public static List<DBMembershipInfo> getActiveForFamily(DBCustomer customer, DBMembershipInfo.ProductType productType) {
		From query = activeMembershipsForFamilyQuery(customer, productType);
		if (query == null) {
			return new ArrayList<>();
		}

		List<DBMembershipInfo> memberships = query.execute();
		return memberships;
	}

	/**
	 * Matches the membershipId string column, not the integer row lookup used by findById, and
	 * returns the first match or null.
	 */
	public static DBMembershipInfo findByMembershipId(String membershipId) {
		if (membershipId == null) {
			return null;
		}

		return new Select().
				from(DBMembershipInfo.class).
				where("membershipId = ?", membershipId).
				executeSingle();
	}

	/**
	 * With the Membership payment method enabled for the current company, the remaining balance is
	 * refunded; otherwise the full price is. For example, price 50 and balance 20 give 20 when
	 * enabled and 50 otherwise.
	 */
	public static double getAmountForRefund(DBMembershipInfo membership) {
		boolean useMembershipPayment = PaymentMethod.Type.Membership.isEnabled(DBCompany.currentCompany());
		double balance = membership.getBalance();
		return useMembershipPayment ? balance : membership.price;
	}

	/**
	 * Produces "customer name - product name(formatted balance)", with an empty string in place of
	 * a missing customer or name.
	 */
	public String getDescription() {
		DBCustomer customer = getCustomer();
		String title = getName();

		return String.format("%s - %s(%s)",
				customer == null ? "" : customer.getFullName(),
				title == null ? "" : title,
				Money.formatCurrency(getBalance())
		);
	}

	/**
	 * Copies only the customer and the balance, and a null balance becomes 0. A null old
	 * membership gives a blank object with the field defaults.
	 */
	public static DBMembershipInfo createForStartNew(DBMembershipInfo oldMembership) {
		DBMembershipInfo membershipInfo = new DBMembershipInfo();
		if (oldMembership != null) {
			membershipInfo.customerId = oldMembership.customerId;
			membershipInfo.balance = oldMembership.getBalance();
		}
		return membershipInfo;
	}

	public double getBalance() {
		return this.balance == null ? 0 : this.balance;
	}

	/**
	 * Each array element needs an integer membershipId and a numeric amount, and elements missing
	 * either are logged and skipped. That integer is resolved with findById, not against the
	 * membershipId string column.
	 */
	public static void updateMembershipBalances(String transactionsJson, BalanceOperation balanceOperation) {
		if (TextUtils.isEmpty(transactionsJson)) return;

		try {
			JSONArray txArray = new JSONArray(transactionsJson);

			// The transaction opens only after the whole string parses as an array, so malformed
			// top-level JSON never starts one.
			ActiveAndroid.beginTransaction();
			try {
				for (int i = 0; i < txArray.length(); i++) {
					final JSONObject txObject = txArray.getJSONObject(i);
					final int membershipId;
					final double amount;
					try {
						membershipId = txObject.getInt("membershipId");
						amount = txObject.getDouble("amount");
					} catch (JSONException e) {
						LogManager.log("TransactionParse", "Failed to parse one transaction object", e);
						continue;
					}

					final DBMembershipInfo membership = findById(DBMembershipInfo.class, membershipId);
					if (membership == null) {
						LogManager.log("TransactionParse", "MembershipInfo not found for id: " + membershipId);
						continue;
					}

					// The stored balance is passed as is and may be null, so the operation must
					// handle null.
					membership.balance = balanceOperation.apply(membership.balance, amount);
					membership.saveWithoutRelations();
				}

				// Reached only if the loop finishes. An exception from apply, save or
				// getJSONObject skips this line, and endTransaction then discards every balance
				// change from this call.
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}

		} catch (JSONException e) {
			LogManager.log("TransactionParse", "Failed to parse transaction data", e);
		}
	}

	/**
	 * Receives the current balance, which may be null, and the amount, and returns the value to
	 * store. A subtracting operation given 30 and 10 stores 20.
	 */
	public interface BalanceOperation {
		Double apply(Double balance, Double amount);
	}

	/**
	 * Ids 0 to 3 identify each action. toString returns the localized title, so anything that
	 * renders via toString shows that title.
	 */
	public enum MembershipBalanceAction {
		KEEP_ON_OLD(0, R.string.balance_action_keep_on_old),
		TRANSFER_TO_CREDIT(1, R.string.balance_action_transfer_to_credit),
		TRANSFER_TO_NEW_NOW(2, R.string.balance_action_transfer_to_new_now),
		TRANSFER_TO_NEW_ON_ACTIVATION(3, R.string.balance_action_transfer_to_new_on_activation);

		private final int id;
		private final int titleResId;

		MembershipBalanceAction(int id, int titleResId) {
			this.id = id;
			this.titleResId = titleResId;
		}

		public int getId() {
			return id;
		}

		public int getTitleResId() {
			return titleResId;
		}

		@Override
		public String toString() {
			return LocalizationManager.getString(this.titleResId);
		}

		/**
		 * An unknown id gives null here, unlike ProductType.getById, which falls back to
		 * Membership.
		 */
		public static MembershipBalanceAction fromId(int id) {
			for (MembershipBalanceAction action : MembershipBalanceAction.values()) {
				if (action.id == id) {
					return action;
				}
			}
			return null;
		}
	}
}
