/*
 * Defines the payment methods an order can be paid with and decides which ones to offer. The
 * nested Type enum is the coarse category that payments report through getPaymentType(), with its
 * own ids and company-level enable checks. Each PaymentMethod instance is a concrete entry with
 * its own id, page fragment, icon and availability rules, many of them anonymous subclasses built
 * in the static block. That block fills four shared lists (register, self-checkout,
 * customer-preferred, suggested) plus their union, and the static getters filter one list through
 * isAvailable, stamp displayOrder from payment settings and sort the result. For refunds,
 * suggested entries are copied and linked to an earlier payment, optionally with a deposit amount.
 */
package com.velmeren.Configuration;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.velmeren.Configuration.PaymentMethods.AccountPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.BuiltInRewardsPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.CreditCardPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.IntegratedGiftCardPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedAccountPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedCashPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedCreditCardPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedDepositPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedRewardsPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedStoreCreditPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.Suggested.SuggestedTokenCreditCardPaymentMethod;
import com.velmeren.Configuration.PaymentMethods.ThanxRewardsPaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCreditLoanProgram;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.FlavorSpecificDependencyManager;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.ChequePaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.CreditLoanPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.CustomMethodPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.EbtPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.GiftCardPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.HouseAccountPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.LevelUpPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.ManualEntryPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.MembershipPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.OutsidePaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PinPadPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PreselectedGiftCardPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PreselectedTokenPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PunchhCreditCardPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PunchhGiftCardPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.RezExpertPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SquarePaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.StoreCreditPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SumUpManualPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SynergyPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.TippablePaymentMethodFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.TokenPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.WebFormPaymentFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingGiftCardPaymentFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingHouseAccountPaymentFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingPinPadFragment;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.Helpers.List.ListExtKt;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Instances in the static lists are shared: the getters return them directly, so fields such as
 * displayOrder and mDescription are overwritten on every availability pass, and copy() is the way
 * to get an independent entry.
 */
public class PaymentMethod
{
	/**
	 * Ids returned by getId() for individual entries. They are a separate numbering from Type ids:
	 * STORECREDIT_ID is 12 while Type.StoreCredit has id 3, and OUTSIDEPAYMENT_ID is 3 while
	 * Type.OutsidePayment has id 4, so never pass one where the other is expected.
	 */
	public static final int CASH_ID = 1;
	public static final int CHECKMONEYORDER_ID = 2;
	public static final int OUTSIDEPAYMENT_ID = 3;
	public static final int DEBIT_CARD_ID = 25;
	public static final int ONLY_CREDIT_CARD_ID = 26;
	public static final int CREDITCARD_ID = 4;
	public static final int TAP_TO_PAY = 28;
	public static final int CREDITCARD_SQUARE_ID = 5;
	public static final int CREDITCARD_MANUAL_ENTRY_ID = 6;
	public static final int SUMUP_CREDITCARD_MANUAL_ENTRY_ID = 24;
	public static final int GIFTCARD_ID = 7;
	public static final int GIFTCARD_TERMINAL_ID = 8;
	public static final int GIFTCARD_ACCOUNT_ID = 9;
	public static final int CREDITCARD_TOKEN_ID = 10;
	public static final int PAYLATER_ID = 11;
	public static final int STORECREDIT_ID = 12;
	public static final int REWARDPOINTS_ID = 13;
	public static final int REWARDPOINTS_SYNERGY_ID = 14;
	public static final int REWARDPOINTS_LEVELUP_ID = 21;
	public static final int REWARDPOINTS_THANX_ID = 27;
	public static final int MEMBERSHIP_ID = 15;
	public static final int CREDIT_LOAN_ID = 20;
	public static final int CHARGE_TO_ROOM_ID = 18;
	public static final int EBT_ID = 19;
	public static final int GIFTCARD_EXTERNAL_ID = 22;
	public static final int WEB_FORM_PAYMENT_ID = 23;
	/**
	 * Ids 100 to 103 are used only by entries in the self-checkout list.
	 */
	public static final int SELFCHECKOUT_CREDITCARD_ID = 100;
	public static final int SELFCHECKOUT_GIFTCARD_ACCOUNT_ID = 101;
	public static final int SELFCHECKOUT_GIFTCARD_ID = 102;
	public static final int SELFCHECKOUT_GIFTCARD_TERMINAL_ID = 103;

	/**
	 * Every custom method entry shares this id; the server id of its DBCustomPaymentMethod row,
	 * held in customId, is what tells two custom entries apart.
	 */
	public static final int CUSTOM_METHOD_ID = 1000;

	//preferred customer payment methods
	public static final int CUSTOMER_PREFERRED_REWARDPOINTS_ID = 200;
	public static final int CUSTOMER_PREFERRED_CREDITCARD_TOKEN_ID = 201;
	public static final int CUSTOMER_PREFERRED_PUNCHH_CREDITCARD_TOKEN_ID = 202;
	public static final int CUSTOMER_PREFERRED_PUNCHH_GIFTCARD_ID = 203;
	public static final int CUSTOMER_PREFERRED_GIFTCARD_ID = 204;
	//--

	//suggested payment methods
	public static final int SUGGESTED_LINKED_CREDITCARD_ID = 300;
	/**
	 * Together with SUGGESTED_LINKED_CREDITCARD_ID, these are the only ids
	 * isSuggestedPaymentMethod recognises.
	 */
	public static final int SUGGESTED_CREDITCARD_ID = 301;
	//--

	public enum Type
	{
		/**
		 * Each constant pairs a category id with an optional display string resource. Constants
		 * that override isEnabled are the only ones getEnabledPaymentTypes can list; PinPadSwipe,
		 * PinPadManual, Custom and ECommerce keep the default and always report disabled.
		 */
		Cash(CASH_ID, R.string.payment_method_Cash)
			{
				@Override
				public boolean isEnabled(final DBCompany company)
				{
					return company != null && company.cashEnabled;
				}
			},
		CheckMoneyOrder(CHECKMONEYORDER_ID, R.string.payment_method_CheckMoneyOrder)
			{
				@Override
				public boolean isEnabled(final DBCompany company)
				{
					return company != null && company.checkEnabled;
				}
			},
		StoreCredit(3, R.string.payment_method_StoreCredit)
			{
				@Override
				public boolean isEnabled(final DBCompany company)
				{
					return company != null && company.storeCreditEnabled;
				}
			},
		OutsidePayment(4, R.string.payment_method_OutsidePayment)
			{
				@Override
				public boolean isEnabled(final DBCompany company)
				{
					return company != null && company.outsidePaymentEnabled;
				}
			},
		CreditCard(5, R.string.payment_method_credit_debit_card)
			{
				@Override
				public boolean isEnabled(final DBCompany company)
				{
					// Either general card processing or the Square integration flag is enough to
					// enable the card category.
					return company != null && (company.isCreditCardProcessingEnabled() || company.isSquarePaymentEnabled());
				}
			},
		PayLater(6, R.string.payment_method_PayLater)
		{
			@Override
			public boolean isEnabled(final DBCompany company)
			{
				return company != null && company.payLaterEnabled;
			}
		},
		GiftCard(8, R.string.payment_method_GiftCard)
		{
			@Override
			public boolean isEnabled(final DBCompany company)
			{
				// House accounts alone enable the category, as does any gift card provider other
				// than None.
				return company != null &&
					(company.houseAccountEnabled || company.getGiftCardProvider() != DBCompany.GiftCardProvider.None);
			}
		},
		Membership(10, R.string.payment_method_Membership)
		{
			@Override
			public boolean isEnabled(final DBCompany company)
			{
				// Besides the company flag, the membership payment settings row must exist and be
				// active; that row is looked up by this constant, not through the company
				// argument.
				DBPaymentSettings paymentSettings = DBPaymentSettings.getPaymentSettings(Membership);
				boolean isPaymentSettingsActivated = paymentSettings != null && paymentSettings.isActive;
				return company != null && company.enableMembership && isPaymentSettingsActivated;
			}
		},
		/**
		 * No display string, so getName falls back to the constant name, e.g. PinPadSwipe reads
		 * "PinPadSwipe".
		 */
		PinPadSwipe(11, null),
		PinPadManual(12, null),
		RewardPoints(REWARDPOINTS_ID, R.string.payment_method_RewardPoints)
		{
			@Override
			public boolean isEnabled(final DBCompany company)
			{
				// && binds tighter than ||, so the level-up check needs a company but any of the
				// four loyalty program checks enables the category even when company is null.
				return company != null && company.levelUpEnabled ||
						DBLoyaltyProgram.isSynergy() ||
						DBLoyaltyProgram.isBuiltIn() ||
						DBLoyaltyProgram.isThanx() ||
						DBLoyaltyProgram.isPointBasedDiscount();
			}
		},
		ChargeToRoom(14, R.string.payment_method_charge_to_room)
		{
			@Override
			public boolean isEnabled(final DBCompany company)
			{
				return company != null && company.isChargeToRoomEnabled();
			}
		},
		/**
		 * Custom keeps the default isEnabled, so getEnabledPaymentTypes adds it only through
		 * active DBCustomPaymentMethod rows.
		 */
		Custom(15, R.string.payment_method_Custom),
		ECommerce(16, null),
		Ebt(17, R.string.payment_method_ebt)
		{
			@Override
			public boolean isEnabled(DBCompany company)
			{
				return company != null && company.ebtEnabled;
			}
		},
		CreditLoan(18, R.string.payment_method_credit_loan)
		{
			@Override
			public boolean isEnabled(DBCompany company)
			{
				// Ignores the company argument: the category depends only on the current credit
				// loan program, which must exist, not be deleted and name a provider other than
				// None.
				DBCreditLoanProgram program = DBCreditLoanProgram.currentCreditLoanProgram();
				return program != null && !program.isDeleted && program.getProvider() != DBCreditLoanProgram.Provider.None;
			}
		};

		Type(final int id, final Integer nameResId)
		{
			this.id = id;
			this.nameResId = nameResId;
		}

		public int getId()
		{
			return id;
		}
		public Integer getNameResId() { return nameResId; }
		/**
		 * Localised string when a resource is set, otherwise the enum constant's name.
		 */
		public String getName()
		{
			return getNameResId() != null
					? LocalizationManager.getString(getNameResId())
					: name();
		}

		/**
		 * Linear search over category ids; returns null for ids no constant uses, such as 7 or 9.
		 */
		public static Type getById(final int id)
		{
			for (final Type t : Type.values())
			{
				if (t.id == id)
					return t;
			}
			return null;
		}

		/**
		 * Default for constants without an override: disabled for any company, including null.
		 */
		public boolean isEnabled(final DBCompany company)
		{
			return false;
		}

		/**
		 * Signature-based means the two pin pad categories and CreditCard; Ebt, although an
		 * integrated card category, is not included.
		 */
		public boolean isSignatureBased()
		{
			return this == PinPadSwipe
					|| this == PinPadManual
					|| this == CreditCard;
		}

		/**
		 * Returns a fresh fixed-size list on each call; CreditCard and Ebt are the integrated card
		 * categories, which also gate getMerchantProviderId and demo mode.
		 */
		public static List<Type> integratedCardTypes()
		{
			return Arrays.asList(CreditCard, Ebt);
		}

		/**
		 * Copies into a growable ArrayList before adding PayLater, since an Arrays.asList list
		 * cannot grow; the result is CreditCard, Ebt, PayLater.
		 */
		public static List<Type> tipAdjustableTypes()
		{
			List<Type> types = new ArrayList<>(integratedCardTypes());
			types.add(PayLater);
			return types;
		}

		public boolean isTipAdjustable()
		{
			return tipAdjustableTypes().contains(this);
		}

		public boolean isIntegratedCard()
		{
			return integratedCardTypes().contains(this);
		}

		/**
		 * Card here means the integrated categories plus OutsidePayment.
		 */
		public boolean isCard()
		{
			return isIntegratedCard() || this == OutsidePayment;
		}

		/**
		 * Two modes chosen by cdpDiscount. In discount mode the fee applies to every category
		 * except CreditCard, OutsidePayment and PayLater, so Cash gives true; otherwise it applies
		 * only to CreditCard and OutsidePayment, so Cash gives false and CreditCard true.
		 */
		public boolean isServiceFeeSupported(boolean cdpDiscount)
		{
			boolean isCardOrOutsidePayment = this == CreditCard || this == OutsidePayment;
			return cdpDiscount
					? !isCardOrOutsidePayment && this != PayLater
					: isCardOrOutsidePayment;
		}

		/**
		 * Uses the company-wide mode from DBCompany.isCdpDiscount().
		 */
		public boolean isServiceFeeSupported()
		{
			return isServiceFeeSupported(DBCompany.isCdpDiscount());
		}

		/**
		 * Category id returned by getId and matched by getById; unrelated to the PaymentMethod id
		 * constants.
		 */
		private final int id;

		@Nullable
		private final Integer nameResId;
	}

	/**
	 * Category of this entry; it drives the name fallback, the settings lookup, provider selection
	 * and the service fee rule.
	 */
	public Type type;
	/**
	 * Fixed page for this entry; when null, getFragmentClass decides at call time whether a tip or
	 * charity page is needed.
	 */
	private Class<? extends PaymentMethodPageFragment> fragmentClass;
	/**
	 * Optional name resource; when null, getName falls back to the category name.
	 */
	private final Integer mNameResId;
	public IconType iconType;
	public final Integer imageResourceId;
	/**
	 * Base answer for isRefundSupported, which the terminal-provider rule there can replace.
	 */
	private final boolean mIsRefundSupported;
	/**
	 * Set only on custom method entries, to the row's server id; null on all others.
	 */
	private Integer customId;
	/**
	 * Written from payment settings by getPaymentMethods and getLinkedPaymentMethod each time a
	 * list is built; null sorts as 0.
	 */
	private Integer displayOrder;

	/**
	 * One of the id constants above; custom entries all share CUSTOM_METHOD_ID.
	 */
	private int mId;

	/**
	 * Earlier payment this entry is linked to when offered as a suggested refund method; null on
	 * ordinary entries, which makes isEnabled(DBOrder) return true and getOriginalPaymentCode
	 * return null.
	 */
	protected DBPayment mOriginalPayment;
	/**
	 * Text written by isAvailable, e.g. the method name followed by an amount; when empty,
	 * getDescription falls back to getDisplayName.
	 */
	protected String mDescription;
	/**
	 * Deposit amount this linked entry works against; 0 means none, which isDepositPayment reports
	 * as false.
	 */
	private double mDepositAmount = 0;

	public DBPayment getOriginalPayment()
	{
		return mOriginalPayment;
	}

	public void setOriginalPayment(DBPayment originalPayment)
	{
		mOriginalPayment = originalPayment;
	}

	/**
	 * Accepts null and stores it as 0, since getLinkedPaymentMethod passes null for links that are
	 * not deposits.
	 */
	public void setDepositAmount(Double depositAmount)
	{
		mDepositAmount = depositAmount == null ? 0 : depositAmount;
	}

	public double getDepositAmount()
	{
		return mDepositAmount;
	}

	protected boolean isDepositPayment()
	{
		return mDepositAmount > 0;
	}

	/**
	 * Key for the linked payment: category id, payment mobile id and the approved amount rounded
	 * by Money.roundToCents, joined by colons; a CreditCard payment (category id 5) with mobile id
	 * m1 starts with 5:m1:. isEnabled compares it with each order payment's isLinkedToPayment.
	 */
	public String getOriginalPaymentCode()
	{
		DBPayment originalPayment = getOriginalPayment();
		if (originalPayment == null)
		{
			return null;
		}

		double amount = originalPayment.approvedAmount;

		return String.format("%s:%s:%s", type.getId(), originalPayment.mobileId, Money.roundToCents(amount));
	}

	/**
	 * Only linked entries can be disabled here; an unlinked entry or a null order gives true. A
	 * linked entry is off when its cap from maxPaymentAmountForOrder is exactly 0, which the
	 * infinite base cap never is, or when the order already holds a payment linked to the same
	 * code.
	 */
	public boolean isEnabled(DBOrder currentOrder)
	{
		if (currentOrder == null || getOriginalPayment() == null)
		{
			return true;
		}

		double amount = maxPaymentAmountForOrder(currentOrder);
		if (amount == 0)
		{
			return false;
		}

		DBPayment existingLinkedPayment = ListHelper.firstOrDefault(currentOrder.getPayments(), p -> p.isLinkedToPayment(getOriginalPaymentCode()));
		return existingLinkedPayment == null;
	}

	/**
	 * Always asks with the Web entry point; use the overload for the terminal choice.
	 */
	public Class<? extends PaymentMethodPageFragment> getFragmentClass()
	{
		return getFragmentClass(TransactionEntryPoint.Web);
	}

	/**
	 * A fixed fragment wins regardless of entry point. Otherwise the tip page is returned when
	 * tips are on and this entry's settings need a tip prompt, or when charity is on; else null,
	 * meaning no extra page. Cash has no fixed fragment, so with tips on and a prompting setting
	 * it opens TippablePaymentMethodFragment.
	 */
	public Class<? extends PaymentMethodPageFragment> getFragmentClass(TransactionEntryPoint transactionEntryPoint)
	{
		if (fragmentClass != null)
		{
			return fragmentClass;
		}

		DBCompany company = DBCompany.currentCompany();
		boolean tipsEnabled = DBTipSettings.currentTipSettings().tipsEnabled;
		boolean charityEnabled = company != null && company.isCharityEnabled();
		DBPaymentSettings paymentSettings = getPaymentSettings();
		boolean tipPromptNeeded = paymentSettings != null && paymentSettings.isTipPromptNeeded();
		if ((tipsEnabled && tipPromptNeeded) || charityEnabled)
		{
			return TippablePaymentMethodFragment.class;
		}
		return null;
	}

	/**
	 * Finds the settings row by category id plus a provider clause, so gift card and credit card
	 * entries can pick provider-specific rows as well as provider-agnostic ones.
	 */
	public DBPaymentSettings getPaymentSettings()
	{
		return DBPaymentSettings.getPaymentSettingsBySelection(type.getId(), getSelectionByProvider());
	}

	/**
	 * Builds a selection clause on providerId. GiftCard entries match the gift card type ordinal
	 * or null, CreditCard entries match getMerchantProviderId() or null, and other categories, or
	 * a missing company, match only null; a merchant provider id of 7 yields (providerId = 7 OR
	 * providerId is null).
	 */
	private String getSelectionByProvider()
	{
		DBCompany company = DBCompany.currentCompany();
		if(company == null)
			return String.format("providerId is null");

		switch (type){
			case GiftCard:
				return String.format("(providerId = %s OR %s)", getGiftCardTypeId(), "providerId is null");
			case CreditCard:
				return String.format("(providerId = %s OR %s)", getMerchantProviderId(), "providerId is null");
			default:
				return String.format("providerId is null");
		}
	}

	/**
	 * Uses enum ordinals, so the value depends on the declaration order of DBGiftCard.Type; the
	 * fixed HouseAccountPaymentFragment selects HouseAccount and anything else GiftCard.
	 */
	private int getGiftCardTypeId()
	{
		if(fragmentClass == HouseAccountPaymentFragment.class)
			return DBGiftCard.Type.HouseAccount.ordinal();
		else
			return DBGiftCard.Type.GiftCard.ordinal();
	}

	/**
	 * Maps a numeric icon id to the string resource that getIconResId returns for display.
	 */
	public enum IconType
	{
		Cash(1, com.velmeren.isskit.R.string.ic_monetization_on),
		CheckMoney(2, com.velmeren.isskit.R.string.ic_checkbook),
		Outside(3, com.velmeren.isskit.R.string.ic_launch),
		CreditCard(4, com.velmeren.isskit.R.string.ic_credit_card),
		Square(5, com.velmeren.isskit.R.string.ic_square_inc),
		GiftCard(6, com.velmeren.isskit.R.string.ic_card_giftcard),
		Token(7, com.velmeren.isskit.R.string.ic_credit_card_clock_outline),
		PayLater(8, com.velmeren.isskit.R.string.ic_event),
		StoreCredit(9, com.velmeren.isskit.R.string.ic_store),
		Reward(10, com.velmeren.isskit.R.string.ic_stars),
		Membership(11, com.velmeren.isskit.R.string.ic_card_membership),
		Room(12, com.velmeren.isskit.R.string.ic_room_service),
		LevelUp(13, com.velmeren.isskit.R.string.ic_account_balance),
		SelfGiftCard(14, com.velmeren.isskit.R.string.icon_gift),
		Account(15, com.velmeren.isskit.R.string.ic_account_box),
		Custom(16, com.velmeren.isskit.R.string.ic_account_balance_wallet);

		IconType(final int id, final int resId)
		{
			mId = id;
			mResId = resId;
		}

		public int getId() { return mId; }
		public int getResId() { return mResId; }

		/**
		 * Reverse lookup by numeric id; null for a null id or any id outside 1 to 16.
		 */
		public static IconType fromId(Integer id)
		{
			if (id == null)
				return null;

			for (IconType it : IconType.values()) {
				if (id == it.mId)
					return it;
			}

			return null;
		}

		private final int mId;
		private final int mResId;
	}

	/**
	 * Pairs a category with a display name and, for custom methods, the custom method server id;
	 * getEnabledPaymentTypes builds these.
	 */
	public static class PaymentTypeInfo
	{
		public PaymentTypeInfo(final Type type, final String name, final Integer customPaymentMethodId)
		{
			this.type = type;
			this.name = name;
			this.customPaymentMethodId = customPaymentMethodId;
		}

		public PaymentTypeInfo(final Type type, final Integer customPaymentMethodId)
		{
			this(type, "", customPaymentMethodId);
		}

		public PaymentTypeInfo(final Type type, final String name)
		{
			this(type, name, null);
		}

		public String getName()
		{
			return name;
		}

		public Type getType()
		{
			return type;
		}

		public Integer getCustomPaymentMethodId()
		{
			return customPaymentMethodId;
		}

		/**
		 * Equality looks only at type and custom id and ignores the name, so two entries for the
		 * same custom method with different names compare equal.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (o == null)
			{
				return false;
			}
			if (!(o instanceof PaymentTypeInfo))
			{
				return false;
			}
			PaymentTypeInfo other = (PaymentTypeInfo)o;
			return Objects.equals(this.getCustomPaymentMethodId(), other.getCustomPaymentMethodId()) &&
					this.getType() == other.getType();
		}

		private final Type type;
		private final String name;
		private final Integer customPaymentMethodId;
	}

	/**
	 * No fragment and no icon, refunds supported; the six-argument call resolves to the overload
	 * that takes a name resource.
	 */
	public PaymentMethod(final int id, final Type type, final Integer nameResId)
	{
		this(id, type, null, nameResId, null, true);
	}

	/**
	 * Takes the name resource from the category, so the entry shows the category name unless
	 * getName is overridden.
	 */
	public PaymentMethod(final int id, final Type type, final Class<? extends PaymentMethodPageFragment> fragmentCls, final IconType iconType, boolean isRefundSupported)
	{
		this(id, type, fragmentCls, type.getNameResId(), iconType, null, isRefundSupported);
	}

	public PaymentMethod(final int id, final Type type, final Class<? extends PaymentMethodPageFragment> fragmentCls, final Integer nameResId, final IconType iconType, boolean isRefundSupported)
	{
		this(id, type, fragmentCls, nameResId, iconType, null, isRefundSupported);
	}

	/**
	 * customId, displayOrder, description, original payment and deposit amount are not set here
	 * and start as null or 0.
	 */
	public PaymentMethod(final int id, final Type type, final Class<? extends PaymentMethodPageFragment> fragmentCls, final Integer nameResId, final IconType iconType, final Integer imageResId, boolean isRefundSupported)
	{
		this.type = type;
		this.fragmentClass = fragmentCls;
		this.mNameResId = nameResId;
		this.iconType = iconType;
		this.imageResourceId = imageResId;
		this.mIsRefundSupported = isRefundSupported;
		this.mId = id;
	}

	/**
	 * The base version constructs a plain PaymentMethod, so methods overridden in an anonymous
	 * subclass are not carried over, and customId, displayOrder, the original payment, deposit
	 * amount and description start fresh on the copy.
	 */
	public PaymentMethod copy()
    {
	    return new PaymentMethod(mId, type, fragmentClass, mNameResId, iconType, imageResourceId, mIsRefundSupported);
    }

	public Integer getNameResId()
	{
		return mNameResId;
	}

	/**
	 * Null when no icon type was given, as with the first constructor.
	 */
	public Integer getIconResId()
	{
		return iconType != null ? iconType.getResId() : null;
	}
	/**
	 * Several entries override this to return FONT_MATERIAL_EXTENDED.
	 */
	public FontCache.TypeFaceName getIconFontName()
	{
		return FontCache.TypeFaceName.FONT_MATERIAL;
	}

	/**
	 * Payload for a new payment; null here, while the external and preselected gift card entries
	 * return JSON whose type is "external".
	 */
	public String createDefaultTransactionData() {
		return null;
	}

	/**
	 * Whether the entry may be used when the order's payments are split; isAvailable rejects
	 * entries that answer false on such orders.
	 */
	public boolean isAvailableForInstallments()
	{
		return false;
	}

	/**
	 * Whether the entry may pay orders holding renewable memberships or subscription items; false
	 * makes isAvailable reject such orders.
	 */
	public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
	{
		return false;
	}

	/**
	 * Prefers the text the last isAvailable call stored, so before any availability check it shows
	 * the plain display name.
	 */
	public String getDescription()
	{
		return TextUtils.isEmpty(mDescription) ? getDisplayName() : mDescription;
	}

	/**
	 * Priority is the entry's name resource, then the category name, which itself falls back to
	 * the enum constant name.
	 */
	public String getName() {
		return getNameResId() != null
				? LocalizationManager.getString(getNameResId())
				: type.getName();
	}

	public String getDisplayName() {
		return getName();
	}

	/**
	 * Normally returns the constructor flag. When the card provider is MerchantType.SumUpTerminal
	 * and the returned order had exactly one payment, the answer is whether that payment used an
	 * entry with this same id; a sale paid once through id 4 can then be refunded only through the
	 * entry with id 4.
	 */
	public boolean isRefundSupported(@NonNull DBOrder order)
	{
		DBCompany company = DBCompany.currentCompany();
		boolean isTerminalBasedSumUpProvider =
				company != null &&
					company.getCreditCardProvider() == DBCompany.MerchantType.SumUpTerminal;
		DBOrder returnedOrder = order.getReturnedOrder();
		if (isTerminalBasedSumUpProvider && returnedOrder != null && returnedOrder.getPayments().size() == 1)
		{
			DBPayment returnedPayment = returnedOrder.getPayments().get(0);
			PaymentMethod paymentMethod = returnedPayment.getPaymentMethod();
			return paymentMethod != null && paymentMethod.getId() == getId();
		}
		return mIsRefundSupported;
	}

	/**
	 * Default lets any payment of this entry be cancelled; several entries narrow this.
	 */
	public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
	{
		return true;
	}

	/**
	 * Default false; the pay-later and level-up entries override it.
	 */
	public boolean isDeferred(@NonNull DBOrder order)
	{
		return false;
	}

	/**
	 * Whether the entry can choose between terminal and web entry points; only the web form entry
	 * overrides it.
	 */
	public boolean isTransactionEntryPointSupported()
	{
		return false;
	}

	/**
	 * True when the entry opens a page first. A fixed fragment other than the tip page always
	 * counts, while the tip page counts only for tip-eligible orders or when a charity request is
	 * needed. The fragment is chosen with the order's default entry point, so refunds ask with
	 * Terminal.
	 */
	public boolean isAdditionalSetupNeeded(@Nullable DBOrder order)
	{
		Class<? extends PaymentMethodPageFragment> fragmentClass = getFragmentClass(TransactionEntryPoint.getDefaultEntryPoint(order));
		if (fragmentClass != null &&
				(!fragmentClass.equals(TippablePaymentMethodFragment.class)
						|| (order != null && order.isEligibleForTips())
						|| DBCompany.isCharityRequestNeeded(order)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Only CreditCard and Ebt entries have a merchant provider. An Unknown card provider falls
	 * back to the MerchantType.Square id when that integration is on, else null; other categories
	 * and a missing company give null.
	 */
	public Integer getMerchantProviderId()
	{
		if (type.isIntegratedCard())
		{
			DBCompany company = DBCompany.currentCompany();
			if (company == null)
			{
				return null;
			}
			Integer creditCardProviderId = company.getCreditCardProvider().getProviderId();
			if (DBCompany.MerchantType.fromId(creditCardProviderId) == DBCompany.MerchantType.Unknown)
			{
				return company.isSquarePaymentEnabled() ? DBCompany.MerchantType.Square.getProviderId() : null;
			}
			return creditCardProviderId;
		}
		return null;	
	}

	/**
	 * Upper bound for this entry's payment on the order; the base imposes none.
	 */
	public double maxPaymentAmountForOrder(@NonNull DBOrder order)
	{
		return Double.POSITIVE_INFINITY;
	}

	public Integer getCustomId()
	{
		return customId;
	}

	/**
	 * Called right after a custom method entry is constructed.
	 */
	private void setCustomId(final Integer customId)
	{
		this.customId = customId;
	}
	
	public int getId()
	{
		return mId;
	}

	public boolean isSuggestedPaymentMethod()
	{
		return mId == SUGGESTED_LINKED_CREDITCARD_ID || mId == SUGGESTED_CREDITCARD_ID;
	}

	/**
	 * Uses the category rule with the company-wide mode; the self-checkout account entry overrides
	 * the one-argument form.
	 */
	public boolean isServiceFeeSupported()
	{
		return isServiceFeeSupported(DBCompany.isCdpDiscount());
	}

	public boolean isServiceFeeSupported(boolean cdpDiscount)
	{
		return type.isServiceFeeSupported(cdpDiscount);
	}

	/**
	 * True only for CreditCard-category entries with the general, debit, credit-only or suggested
	 * card ids; the Square, manual entry and token entries share the category but return false,
	 * and tap-to-pay's id is not listed either.
	 */
	public boolean isCreditCardMethod()
	{
		if (type != Type.CreditCard)
		{
			return false;
		}
		return mId == CREDITCARD_ID
				|| mId == DEBIT_CARD_ID
				|| mId == ONLY_CREDIT_CARD_ID
				|| mId == SUGGESTED_CREDITCARD_ID;
	}

	/**
	 * Every CreditCard or Ebt entry answers false, including the Square, manual entry and web form
	 * ones, since they use the CreditCard category.
	 */
	public boolean isAllowedInDemoMode()
	{
		// block all integrated-cards payments
		return !type.isIntegratedCard();
	}

	/**
	 * Runs for every list getter and rewrites mDescription each call. With CDP on for this entry,
	 * the description shows the amount due after the estimated fee, which is subtracted in
	 * discount mode on a sale: total 100 and fee 3 give 97 in discount mode and 103 otherwise, and
	 * a refund of -100 with fee 3 gives the absolute value of -97, 97.
	 */
	public boolean isAvailable(@NonNull DBOrder order)
	{
		if (order.isCdpEnabled(this))
		{
			double multiplier = DBCompany.isCdpDiscount() && !order.isRefund() ? -1 : 1;
			double estimatedServiceFee = order.getEstimatedServiceFee(this) * multiplier;
			double total = Math.abs(Money.add(order.getTotalToPay(), estimatedServiceFee));
			mDescription = String.format("%s: %s", getDisplayName(), Money.formatCurrency(total));
		}
		else
		{
			mDescription = null;
		}

		// All rules must hold: refunds need refund support, rain-check refunds are refused, split
		// payments need installment support, and renewable membership or subscription items need
		// isAvailableForMembershipWithRenewal.
		boolean result = true;
		result &= !order.isRefund() || isRefundSupported(order);
		result &= !order.isRainCheckRefund();

		boolean availableForMembershipWithRenewal = isAvailableForMembershipWithRenewal(order);
		result &= !order.isPaymentsSplitted || isAvailableForInstallments();

		result &= !(order.anyMembershipWithRenewItems() && !availableForMembershipWithRenewal);
		result &= !(order.anySubscriptionEnabledItems() && !availableForMembershipWithRenewal);

		return result;
	}

	/**
	 * Amount this entry may take on the order; the EBT entry narrows it to eligible items.
	 */
	public double getApplicableAmount(@NonNull DBOrder order)
	{
		return order.getTotalToPay();
	}

	/**
	 * Whether recording the payment changes the order total; by default only payments applied as
	 * discounts do, while the EBT entry always does.
	 */
	public boolean affectsOrderTotal(DBPayment payment)
	{
		return shouldApplyAsDiscount(payment);
	}

	public boolean shouldApplyAsDiscount(@NonNull DBPayment payment)
	{
		return false;
	}

	/**
	 * Missing settings sort as 0, ahead of any positive display order.
	 */
	private int getDisplayOrder()
	{
		return displayOrder != null ? displayOrder : 0;
	}

	/**
	 * Lists categories enabled for the current company plus each active custom method as a Custom
	 * entry carrying its server id, then sorts by name with String.compareTo, which is
	 * case-sensitive, so uppercase initials sort before lowercase ones.
	 */
	public static List<PaymentTypeInfo> getEnabledPaymentTypes()
	{
		List<PaymentTypeInfo> availableTypes = new ArrayList<PaymentTypeInfo>();

		DBCompany company = DBCompany.currentCompany();
		for (Type type : Type.values())
		{
			if (type.isEnabled(company))
			{
				availableTypes.add(new PaymentTypeInfo(type, type.getName()));
			}
		}

		for (DBCustomPaymentMethod customMethod : DBCustomPaymentMethod.getCurrentList())
		{
			if (customMethod.isActive)
			{
				availableTypes.add(new PaymentTypeInfo(Type.Custom, customMethod.name, customMethod.serverId));
			}
		}
		Collections.sort(availableTypes, (itemA, itemB) -> itemA.name.compareTo(itemB.name));
		return availableTypes;
	}

	/**
	 * Filled once by the static block; the getters hand out these same instances, so availability
	 * checks and displayOrder writes change them for every caller.
	 */
	private final static List<PaymentMethod> REGISTER_METHODS = new ArrayList<>();
	private final static List<PaymentMethod> SELFCHECKOUT_METHODS = new ArrayList<>();
	private final static List<PaymentMethod> CUSTOMER_PREFERRED_METHODS = new ArrayList<>();
	private final static List<PaymentMethod> SUGGESTED_METHODS = new ArrayList<>();
	/**
	 * Union in the order register, self-checkout, customer-preferred, suggested;
	 * getPaymentMethodWithId returns the first match, so on a shared id the earlier list wins.
	 */
	private final static List<PaymentMethod> ALL_METHODS = new ArrayList<>();

	/**
	 * Available register entries sorted by display order, followed by available custom methods in
	 * row order; the custom entries are appended after sorting and are newly built on each call. A
	 * null order gives an empty list.
	 */
	@UiThread
	public static List<PaymentMethod> getMethodsAvailableForRegister(DBOrder order)
	{
		if (order == null)
		{
			return new ArrayList<>();
		}
		List<PaymentMethod> result = getPaymentMethods(order, REGISTER_METHODS);
		appendCustomMethodsToList(result, order);

		return result;
	}

	/**
	 * Unlike the register list, no custom methods are appended.
	 */
	@UiThread
	public static List<PaymentMethod> getMethodsAvailableForSelfCheckout(DBOrder order)
	{
		if (order == null)
		{
			return new ArrayList<>();
		}

		return getPaymentMethods(order, SELFCHECKOUT_METHODS);
	}

	/**
	 * The customer-preferred entries read the order's token, order request or rewards flag while
	 * checking availability.
	 */
	@UiThread
	public static List<PaymentMethod> getCustomerPreferredMethods(DBOrder order)
	{
		if (order == null)
		{
			return new ArrayList<>();
		}

		return getPaymentMethods(order, CUSTOMER_PREFERRED_METHODS);
	}

	/**
	 * Outside refunds of returns this is a plain filter of the suggested list. For a refund return
	 * it walks each previously paid payment, keeps suggested entries of the same category and
	 * takes the first whose linked copy is available, so the result holds new copies rather than
	 * shared entries.
	 */
	@UiThread
	public static List<PaymentMethod> getSuggestedMethods(DBOrder order)
	{
		if (order == null)
		{
			return new ArrayList<>();
		}

		if (order.isReturn && order.isRefund())
		{
			final List<PaymentMethod> result = new ArrayList<>();

			final List<DBPayment> paymentsForRefund = order.getAllPreviousOrderPayments(DBPayment.PaymentStatus.PAID);
			if (paymentsForRefund.isEmpty())
			{
				return result;
			}

			for (final DBPayment payment : paymentsForRefund)
			{

				List<PaymentMethod> methods = ListHelper.filter(SUGGESTED_METHODS, pm -> pm.type == payment.getPaymentType());
				if (methods.isEmpty())
				{
					continue;
				}

				PaymentMethod linkedPaymentMethod = getLinkedPaymentMethod(payment, order, methods, null);
				if (linkedPaymentMethod == null)
				{
					continue;
				}

				// An account entry first brings in linked entries for the deposit order payments,
				// then is itself added only when deposit redemption is enabled; with no deposit
				// settings it is skipped.
				if (linkedPaymentMethod.getId() == GIFTCARD_ACCOUNT_ID)
				{
					List<PaymentMethod> depositPaymentMethods = getDepositPaymentMethods(order, payment);
					if (!depositPaymentMethods.isEmpty())
					{
						result.addAll(depositPaymentMethods);
					}

					DBPaymentSettings.DepositSettings depositSettings = DBPaymentSettings.DepositSettings.get();
					if (depositSettings == null || !depositSettings.isRedeemDepositEnabled)
					{
						continue;
					}
				}

				result.add(linkedPaymentMethod);
			}

			// Sorted by display order, ties broken by id; two entries with order 2 and ids 1 and
			// 12 put id 1 first.
			ListExtKt.sortBy(result, Arrays.asList(
					(paymentMethod1, paymentMethod2) -> paymentMethod1.getDisplayOrder() - paymentMethod2.getDisplayOrder(),
					(paymentMethod1, paymentMethod2) -> paymentMethod1.getId() - paymentMethod2.getId())
			);

			return result;
		}

		return getPaymentMethods(order, SUGGESTED_METHODS);
	}

	/**
	 * Tries candidates in list order. Each is copied so the shared suggested instance stays
	 * untouched, then linked to the payment and given the deposit amount (null becomes 0) before
	 * isAvailable runs, so the check sees the link. The first available copy gets its display
	 * order and is returned; null when none fits.
	 */
	private static PaymentMethod getLinkedPaymentMethod(DBPayment payment, DBOrder order, List<PaymentMethod> methods, Double depositAmount)
	{
		for (PaymentMethod method : methods)
		{
			PaymentMethod linkedPaymentMethod = method.copy();
			if (linkedPaymentMethod == null)
			{
				continue;
			}

			linkedPaymentMethod.setOriginalPayment(payment);
			linkedPaymentMethod.setDepositAmount(depositAmount);
			if (!linkedPaymentMethod.isAvailable(order))
			{
				continue;
			}

			DBPaymentSettings paymentSettings = linkedPaymentMethod.getPaymentSettings();
			linkedPaymentMethod.displayOrder = paymentSettings != null ? paymentSettings.displayOrder : null;

			return linkedPaymentMethod;
		}

		return null;
	}

	/**
	 * For every payment on every deposit order of the refund, links a suggested entry of the same
	 * category to that deposit payment and passes the refunded payment's amount as deposit amount;
	 * refunding 50 against two deposit payments gives up to two entries, each with deposit amount
	 * 50.
	 */
	private static List<PaymentMethod> getDepositPaymentMethods(DBOrder order, DBPayment payment)
	{
		List<PaymentMethod> result = new ArrayList<>();

		List<DBOrder> depositOrders = order.getDepositOrders();
		if (depositOrders == null || depositOrders.isEmpty())
		{
			return result;
		}

		for (DBOrder depositOrder : depositOrders)
		{
			List<DBPayment> depositPayments = depositOrder.getPayments();
			if (depositPayments.isEmpty())
			{
				continue;
			}

			for (DBPayment depositPayment : depositPayments)
			{
				List<PaymentMethod> methods = ListHelper.filter(SUGGESTED_METHODS, pm -> pm.type == depositPayment.getPaymentType());
				if (methods.isEmpty())
				{
					continue;
				}

				PaymentMethod linkedPaymentMethod = getLinkedPaymentMethod(depositPayment, order, methods, payment.paymentAmount);
				if (linkedPaymentMethod == null)
				{
					continue;
				}

				result.add(linkedPaymentMethod);
			}
		}

		return result;
	}

	/**
	 * With CDP on for the order, narrows the available register entries to cash, check and debit.
	 * If terminal-based CDP is supported and debit did not pass, the shared debit entry is
	 * appended anyway, without an availability check or a fresh displayOrder. A null order or CDP
	 * off gives an empty list.
	 */
	public static List<PaymentMethod> getDiscountedPaymentMethods(DBOrder order)
	{
		if (order != null && order.isCdpEnabled())
		{
			final List<Integer> allowedIds = Arrays.asList(CASH_ID, CHECKMONEYORDER_ID, DEBIT_CARD_ID);
			final List<PaymentMethod> availableMethods = REGISTER_METHODS;
			List<PaymentMethod> discountedPaymentMethods = ListHelper.filter(getPaymentMethods(order, availableMethods), pm -> allowedIds.contains(pm.getId()));
			if (!DBCompany.isTerminalBasedCdpSupported())
			{
				return discountedPaymentMethods;
			}

			boolean contains = ListHelper.contains(discountedPaymentMethods, pm -> pm.getId() == DEBIT_CARD_ID);

			if (contains)
			{
				// DEBIT_CARD_ID is already present, do not try to add it again
				return discountedPaymentMethods;
			}

			PaymentMethod terminalCdpMethod = ListHelper.firstOrDefault(availableMethods, pm -> pm.getId() == PaymentMethod.DEBIT_CARD_ID);
			if (terminalCdpMethod != null)
			{
				discountedPaymentMethods.add(terminalCdpMethod);
			}

			return discountedPaymentMethods;
		}

		return new ArrayList<>();
	}

	/**
	 * Each shared entry that passes isAvailable gets displayOrder from its current settings, null
	 * when there are none; the returned list is new but its elements are the shared instances.
	 */
	private static List<PaymentMethod> getPaymentMethods(DBOrder order, List<PaymentMethod> sourceList)
	{
		List<PaymentMethod> result = new ArrayList<>();

		for (PaymentMethod method : sourceList)
		{
			if (method.isAvailable(order))
			{
				DBPaymentSettings paymentSettings = method.getPaymentSettings();
				method.displayOrder = paymentSettings != null ? paymentSettings.displayOrder : null;
				result.add(method);
			}
		}

		ListExtKt.sortBy(result, Arrays.asList(
				(paymentMethod1, paymentMethod2) -> paymentMethod1.getDisplayOrder() - paymentMethod2.getDisplayOrder(),
				(paymentMethod1, paymentMethod2) -> paymentMethod1.getId() - paymentMethod2.getId())
		);

		return result;
	}

	private static void addItem(List<PaymentMethod> fromList, PaymentMethod method)
	{
		fromList.add(method);
	}

	/**
	 * Runs once when the class loads, so all lists are filled before any getter. Registration
	 * order matters: getPaymentMethodWithType returns the first register entry of a category, and
	 * the suggested order decides which candidate is tried first.
	 */
	static
	{
		// Register payment methods
		addItem(REGISTER_METHODS, new PaymentMethod(CASH_ID, Type.Cash, null, IconType.Cash, true)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				// Adds the company's cash flag on top of the base rules; the check, outside,
				// charge-to-room and credit-loan entries follow the same pattern.
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany());
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(CHECKMONEYORDER_ID, Type.CheckMoneyOrder, ChequePaymentFragment.class, IconType.CheckMoney, true)
		{
			@Override
			public FontCache.TypeFaceName getIconFontName()
			{
				return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED;
			}

			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany());
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(OUTSIDEPAYMENT_ID, Type.OutsidePayment, OutsidePaymentFragment.class, IconType.Outside, true)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany());
			}
		});
		// Three card entries backed by CreditCardPaymentMethod for debit only, credit only and all
		// cards; only the all-cards one passes true as its last argument.
		addItem(REGISTER_METHODS, new CreditCardPaymentMethod(DEBIT_CARD_ID, CreditCardPaymentMethod.CardType.Debit, false));
		addItem(REGISTER_METHODS, new CreditCardPaymentMethod(ONLY_CREDIT_CARD_ID, CreditCardPaymentMethod.CardType.Credit, false));
		addItem(REGISTER_METHODS, new CreditCardPaymentMethod(CREDITCARD_ID, CreditCardPaymentMethod.CardType.All, true));
		// Reuses the all-cards setup but labels itself with the tap_to_pay string and replaces the
		// configuration test with the AdyenManager provider check plus device support from
		// FlavorSpecificDependencyManager.
		addItem(REGISTER_METHODS, new CreditCardPaymentMethod(TAP_TO_PAY, CreditCardPaymentMethod.CardType.All, true)
		{
			@Override
			public String getName()
			{
				return LocalizationManager.getString(R.string.tap_to_pay);
			}

			@Override
			protected boolean isConfigurationValid(@NonNull DBOrder currentOrder, DBCompany company)
			{
				return AdyenManager.isPaymentProvider() && FlavorSpecificDependencyManager.isTapToPaySupported();
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(CREDITCARD_SQUARE_ID, Type.CreditCard, SquarePaymentFragment.class, IconType.Square, true)
				{
					@Override
					public FontCache.TypeFaceName getIconFontName()
					{
						return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED;
					}

					// When general card processing is also on, this entry uses the
					// payment_method_Square label; otherwise it keeps the credit/debit category
					// name.
					@Override
					public String getDisplayName()
					{
						DBCompany company = DBCompany.currentCompany();
						if (company != null && company.isCreditCardProcessingEnabled())
						{
							return LocalizationManager.getString(R.string.payment_method_Square);
						}
						return super.getDisplayName();
					}

					@Override
					public boolean isAvailable(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						return super.isAvailable(order)
							&& company != null
							&& company.isSquarePaymentEnabled();
					}

					// Fixed to the MerchantType.Square provider id whatever the company's card
					// provider, which steers getSelectionByProvider to rows for that provider.
					@Override
					public Integer getMerchantProviderId()
					{
						return DBCompany.MerchantType.Square.getProviderId();
					}
				}
				);
		addItem(REGISTER_METHODS, new PaymentMethod(CREDITCARD_MANUAL_ENTRY_ID, Type.CreditCard, ManualEntryPaymentFragment.class, R.string.payment_method_CreditCardManual, IconType.CreditCard, true)
				{
					@Override
					public String getName()
					{
						return LocalizationManager.getString(R.string.payment_method_CreditCardManual);
					}

					// Refunds by manual entry need the base flag, the company's manual refund
					// setting and the order's own permission for card refunds.
					@Override
					public boolean isRefundSupported(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						return super.isRefundSupported(order)
								&& company != null
								&& company.isManualCreditCardProcessingForRefundsEnabled()
								&& order.isCreditCardRefundAllowed();
					}

					@Override
					public boolean isAvailable(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						return super.isAvailable(order)
								&& company != null
								&& company.isManualCreditCardProcessingEnabled();
					}

					// Split payments are allowed only when the company's card provider is
					// MerchantType.PayPal.
					@Override
					public boolean isAvailableForInstallments()
					{
						DBCompany company = DBCompany.currentCompany();
						return company != null && company.getCreditCardProvider() == DBCompany.MerchantType.PayPal;
					}

					// Allowed for renewable memberships and subscriptions, unlike the default.
					@Override
					public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
					{
						return true;
					}
				}
				);

		addItem(REGISTER_METHODS, new PaymentMethod(SUMUP_CREDITCARD_MANUAL_ENTRY_ID, Type.CreditCard, SumUpManualPaymentFragment.class, R.string.payment_method_CreditCardManual, IconType.CreditCard, true)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && SumUpManager.isManualPaymentAvailable();
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(WEB_FORM_PAYMENT_ID, Type.CreditCard, WebFormPaymentFragment.class, R.string.payment_method_CreditCardManual, IconType.CreditCard, true)
				{
					// Every case not caught below falls through to the fixed
					// WebFormPaymentFragment via super.
					@Override
					public Class<? extends PaymentMethodPageFragment> getFragmentClass(TransactionEntryPoint transactionEntryPoint)
					{
						//terminal entry point always uses the pin pad
						if (transactionEntryPoint == TransactionEntryPoint.Terminal)
						{
							return PinPadPaymentFragment.class;
						}
						//before Android 11 Adyen card entry falls back to the pin pad
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
								AdyenManager.isPaymentProvider())
						{
							return PinPadPaymentFragment.class;
						}
						return super.getFragmentClass(transactionEntryPoint);
					}

					// Entry point choice is offered only when AdyenManager reports the provider,
					// terminal manual entry is supported, and the device is at
					// Build.VERSION_CODES.R or later, the same threshold as the pin pad fallback
					// above.
					@Override
					public boolean isTransactionEntryPointSupported()
					{
						return AdyenManager.isPaymentProvider()
								&& AdyenManager.isTerminalManualEntrySupported()
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
					}

					@Override
					public boolean isRefundSupported(@NonNull DBOrder order)
					{
						return super.isRefundSupported(order)
								&& order.isCreditCardRefundAllowed();
					}

					// Needs the manual entry form switch in this entry's CreditCardSettings, where
					// missing settings count as off, plus the base rules and a tokenization
					// provider that supports web forms.
					@Override
					public boolean isAvailable(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						DBPaymentSettings paymentSettings = getPaymentSettings();
						DBPaymentSettings.CreditCardSettings creditCardSettings =
								paymentSettings != null
								? paymentSettings.getSettings(DBPaymentSettings.CreditCardSettings.class)
								: null;
						boolean isManualEntryFormEnabled =
								creditCardSettings != null
										&& creditCardSettings.isManualEntryFormEnabled;
						return isManualEntryFormEnabled &&
								super.isAvailable(order) &&
								company != null &&
								company.getTokenizationCreditCardProvider().isWebFormPaymentSupported();
					}

					// With AdyenManager as provider, a refund tied to a returned order cannot be
					// cancelled; other payments follow the base answer.
					@Override
					public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
					{
						boolean isCancelableSuper = super.isCancelable(order, payment);
						if (AdyenManager.isPaymentProvider() && order.isRefund())
						{
							return isCancelableSuper & order.getReturnedOrder() == null;
						}
						return isCancelableSuper;
					}

					@Override
					public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
					{
						return true;
					}
				}
				);
		// Offered only when the company's gift card provider is External; it has no page of its
		// own, and its default payload marks the payment as external.
		addItem(REGISTER_METHODS, new PaymentMethod(GIFTCARD_EXTERNAL_ID, Type.GiftCard, null, IconType.GiftCard, true)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return super.isAvailable(order)
						&& company != null
						&& company.getGiftCardProvider() == DBCompany.GiftCardProvider.External;
			}

			@Override
			public String createDefaultTransactionData() {
				DBPayment.GiftCardPaymentInfo giftCardPaymentInfo = new DBPayment.GiftCardPaymentInfo();
				giftCardPaymentInfo.type = "external";
				return JsonParser.toJson(giftCardPaymentInfo);
			}
		});
		// This keyed entry requires !isTerminalDriven() and the terminal entry below requires
		// isTerminalDriven(), so for a given answer at most one of the pair is offered.
		addItem(REGISTER_METHODS, new IntegratedGiftCardPaymentMethod(GIFTCARD_ID, GiftCardPaymentFragment.class, IconType.GiftCard, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return super.isAvailable(order)
						&& company != null
						&& company.isIntegratedGiftCardProcessingEnabled()
						&& !isTerminalDriven();
			}
		});
		addItem(REGISTER_METHODS, new IntegratedGiftCardPaymentMethod(GIFTCARD_TERMINAL_ID, PinPadPaymentFragment.class, IconType.GiftCard, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && isTerminalDriven();
			}
		});
		addItem(REGISTER_METHODS, new AccountPaymentMethod());
		addItem(REGISTER_METHODS, new PaymentMethod(CREDITCARD_TOKEN_ID, Type.CreditCard, TokenPaymentFragment.class, R.string.payment_method_CreditCardToken, IconType.Token, true)
				{
					@Override
					public FontCache.TypeFaceName getIconFontName()
					{
						return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED;
					}

					// Token refunds are refused whenever AdyenManager is the provider, besides
					// needing the company and order permissions.
					@Override
					public boolean isRefundSupported(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						return super.isRefundSupported(order)
								&& company != null
								&& company.isTokenCreditCardProcessingForRefundsEnabled()
								&& order.isCreditCardRefundAllowed()
								&& !AdyenManager.isPaymentProvider();
					}

					// Token charges need a customer that passes isValidSyncedCustomer and token
					// processing enabled for the company.
					@Override
					public boolean isAvailable(@NonNull DBOrder order)
					{
						DBCompany company = DBCompany.currentCompany();
						DBCustomer customer = order.getCustomer();
						return super.isAvailable(order)
								&& DBCustomer.isValidSyncedCustomer(customer)
								&& company != null
								&& company.isTokenCreditCardProcessingEnabled();
					}

					// Token entries allow split payments and renewable memberships.
					@Override
					public boolean isAvailableForInstallments()
					{
						return true;
					}

					@Override
					public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
					{
						return true;
					}
				}
				);
		addItem(REGISTER_METHODS, new PaymentMethod(PAYLATER_ID, Type.PayLater, null, IconType.PayLater, false)
		{
			// Needs the category on, a valid customer with pay-later turned on, and an order that
			// is neither split nor holding house account items.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCustomer customer = order.getCustomer();
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany()) && DBCustomer.isValidCustomer(customer) && customer.isPayLaterEnabled && !order.isSplit && !order.hasHouseAccountItems();
			}

			// On returns pay-later payments are neither cancelable nor deferred; on sales they are
			// both.
			@Override
			public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
			{
				return !order.isReturn;
			}

			@Override
			public boolean isDeferred(@NonNull DBOrder order)
			{
				return !order.isReturn;
			}

			// Orders without membership or subscription items pass; otherwise the company must
			// allow selling memberships by pay-later, and a missing company fails.
			@Override
			public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				if (company == null)
				{
					return false;
				}
				return (!order.anyMembershipItems() &&
						!order.anySubscriptionEnabledItems())
						|| company.allowSellMembershipsUsingPayLater;
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(STORECREDIT_ID, Type.StoreCredit, StoreCreditPaymentFragment.class, IconType.StoreCredit, true)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				// Available whenever the category is on and the customer is synced, whatever the
				// balance; a known balance replaces the description the base check set, as the
				// name followed by the balance.
				if (super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany()) && DBCustomer.isValidSyncedCustomer(order.getCustomer()))
				{
					Double storeCreditAmount = order.getAvailableStoreCreditAmount();
					if (storeCreditAmount != null) {
						mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(storeCreditAmount));
					}

					return true;
				}
				return false;
			}
		});
		addItem(REGISTER_METHODS, new BuiltInRewardsPaymentMethod(REWARDPOINTS_ID));
		addItem(REGISTER_METHODS, new ThanxRewardsPaymentMethod(REWARDPOINTS_THANX_ID));
		addItem(REGISTER_METHODS, new PaymentMethod(REWARDPOINTS_SYNERGY_ID, Type.RewardPoints, SynergyPaymentFragment.class, IconType.Reward, false)
		{
			@Override
			public String getName()
			{
				return DBLoyaltyProgram.getCurrentProgramName();
			}

			// The program and existing reward-points payments are checked before the base rules,
			// and additional payments skip the base rules entirely; the reward amount is shown
			// only when the entry is available and the customer has a valid reward.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				if (!DBLoyaltyProgram.isSynergy())
				{
					return false;
				}

				if (order.hasRewardPointsPayments())
				{
					return false;
				}

				boolean isAvailable = !order.isAdditionalPayment() && super.isAvailable(order);

				mDescription = null;

				DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
				if (isAvailable && customerInfo != null && customerInfo.hasValidReward()) {
					mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(customerInfo.rewardAmount));
				}

				return isAvailable;
			}

			// Counts as a discount, and so affects the order total, when the current program
			// redeems as Discount.
			@Override
			public boolean shouldApplyAsDiscount(@NonNull DBPayment payment)
			{
				DBLoyaltyProgram program = DBLoyaltyProgram.currentProgram();
				return program != null
						&& program.getRedemptionType() == DBLoyaltyProgram.RedemptionType.Discount;
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(MEMBERSHIP_ID, Type.Membership, MembershipPaymentFragment.class, IconType.Membership, false)
		{
			// Needs the category, a synced customer, a positive cap and at least one active
			// membership in the customer's family. The description always shows the summed balance
			// of those memberships, null balances counting as 0, even when the entry is
			// unavailable.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				List<DBMembershipInfo> activeMemberships = DBMembershipInfo.getActiveForFamily(order.getCustomer(), DBMembershipInfo.ProductType.Membership);
				boolean isAvailable = super.isAvailable(order) &&
						type.isEnabled(DBCompany.currentCompany()) &&
						DBCustomer.isValidSyncedCustomer(order.getCustomer()) &&
						maxPaymentAmountForOrder(order) > 0 &&
						!activeMemberships.isEmpty();

				double balance = 0;
				for (DBMembershipInfo info : activeMemberships)
				{
					balance += info.balance != null ? info.balance.doubleValue() : 0;
				}

				mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(balance));

				return isAvailable;
			}

			// Sums the totals of items whose product allows membership payment; 0 if that sum is
			// not positive. The base is the order total when every item qualifies or the sum
			// exceeds it, else the sum; membership payments so far, amount plus discounted fee,
			// are subtracted and the result floored at 0. Qualifying 30 of a 50 order with 10 paid
			// gives 20; if all items qualify the base is 50.
			@Override
			public double maxPaymentAmountForOrder(@NonNull DBOrder order)
			{
				List<DBOrderItem> items = order.getItems();
				double membershipTotal = 0;
				int membershipItemsCount = 0;
				for (DBOrderItem item : items)
				{
					DBProductService product = item.getProductService();
					if (product != null && product.enablePayingByMembership) {
						membershipItemsCount++;
						membershipTotal = Money.add(membershipTotal, item.getTotal());
					}
				}

				if (membershipTotal <= 0)
				{
					return 0;
				}

				double orderTotal = order.getTotal(false);
				double result = Money.subtract(membershipTotal > orderTotal || membershipItemsCount == items.size() ? orderTotal : membershipTotal,
						ListHelper.sumDouble(order.getPayments(), new ListHelper.ItemDelegate<DBPayment, Double>()
						{
							@Override
							public Double getItem(final DBPayment payment)
							{
								return payment.getPaymentType() == Type.Membership ? Money.add(payment.paymentAmount, payment.getDiscountedFeeAmount()) : 0d;
							}
						}));

				return Math.max(result, 0);
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(CHARGE_TO_ROOM_ID, Type.ChargeToRoom, RezExpertPaymentFragment.class, IconType.Room, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany());
			}
		});
		addItem(REGISTER_METHODS, new PaymentMethod(EBT_ID, Type.Ebt, EbtPaymentFragment.class, IconType.CreditCard, true)
		{
			// The cap equals the eligible amount, so a linked EBT entry with nothing eligible
			// reads as disabled.
			@Override
			public double maxPaymentAmountForOrder(@NonNull DBOrder order)
			{
				return getApplicableAmount(order);
			}

			// Requires pin pad support, MerchantType.PAX as card provider and the category on,
			// then the order's EBT restrictions and a non-zero eligible amount; the description
			// shows that amount, or 0 when any step fails.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				boolean isEbt = super.isAvailable(order)
						&& company != null
						&& company.isPinPadServiceSupported()
						&& company.getCreditCardProvider() == DBCompany.MerchantType.PAX
						&& this.type.isEnabled(company);

				double applicableAmount = 0;

				if (isEbt) {
					isEbt = order.validateEbtRestrictions();
					if (isEbt) {
						applicableAmount = getApplicableAmount(order);
						isEbt = applicableAmount != 0;
					}
				}

				mDescription = String.format("%s: %s", super.getDisplayName(), Money.formatCurrency(applicableAmount));
				return isEbt;
			}

			// Sums the absolute totals of EBT-qualified items; if the absolute amount still to pay
			// is below that sum the result is 0, otherwise earlier EBT payments are subtracted.
			// Eligible 40, still to pay 60 and EBT paid 15 give 25; still to pay 30 gives 0.
			@Override
			public double getApplicableAmount(@NonNull DBOrder order)
			{
				double totalToPay = Math.abs(order.getTotalToPay());
				double totalAmountConsideredEbt = 0;
				double totalPayments = 0;

				for (DBOrderItem item : order.getItems())
				{
					DBProductService productService = item.getProductService();

					if (productService != null && productService.ebtQualified) {
						totalAmountConsideredEbt = Money.add(totalAmountConsideredEbt, Math.abs(item.total));
					}
				}

				if (totalToPay < totalAmountConsideredEbt) {
					return 0;
				}

				for (DBPayment payment : order.getPayments())
				{
					if (payment.getPaymentType() == Type.Ebt) {
						totalPayments = Money.add(totalPayments, Math.abs(payment.paymentAmount));
					}
				}

				return Money.subtract(totalAmountConsideredEbt, totalPayments);
			}

			@Override
			public boolean affectsOrderTotal(DBPayment payment) {
				return true;
			}
		});

		addItem(REGISTER_METHODS, new PaymentMethod(CREDIT_LOAN_ID, Type.CreditLoan, CreditLoanPaymentFragment.class, IconType.LevelUp, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && type.isEnabled(DBCompany.currentCompany());
			}

			// Credit loan payments can never be cancelled.
			@Override
			public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
			{
				return false;
			}
		});
		// Carries the levelup_logo image besides its icon and needs the company's levelUpEnabled
		// flag.
		addItem(REGISTER_METHODS, new PaymentMethod(
				REWARDPOINTS_LEVELUP_ID,
				Type.RewardPoints,
				LevelUpPaymentFragment.class,
				R.string.level_up,
				IconType.LevelUp,
				R.drawable.levelup_logo,
				false)
			{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return super.isAvailable(order) && company != null && company.levelUpEnabled;
			}

			// A payment counts as a discount when its paymentMethodId equals the RewardPoints
			// category id, 13.
			@Override
			public boolean shouldApplyAsDiscount(@NonNull DBPayment payment)
			{
				return Objects.equals(payment.paymentMethodId, PaymentMethod.Type.RewardPoints.getId());
			}

			// Neither cancelable nor deferred on a level-up return.
			@Override
			public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
			{
				return !order.isLevelUpReturn();
			}

			@Override
			public boolean isDeferred(@NonNull DBOrder order)
			{
				return !order.isLevelUpReturn();
			}
		});
		// -- Register payment methods

		// #SelfCheckout payment methods
		addItem(SELFCHECKOUT_METHODS, new PaymentMethod(SELFCHECKOUT_CREDITCARD_ID, Type.CreditCard, SelfOrderingPinPadFragment.class, IconType.CreditCard, false)
		{
			// Skips the base rules: only pin pad support and the self-checkout credit card switch
			// matter, so refund, split and membership checks do not apply and no description is
			// set.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
				DBCompany company = DBCompany.currentCompany();
				return company != null
						&& company.isPinPadServiceSupported()
						&& selfCheckout != null
						&& selfCheckout.enableCreditCard;
			}
		});
		addItem(SELFCHECKOUT_METHODS, new PaymentMethod(SELFCHECKOUT_GIFTCARD_ACCOUNT_ID, Type.GiftCard, SelfOrderingHouseAccountPaymentFragment.class, R.string.payment_method_GiftCard_HouseAccount, IconType.SelfGiftCard, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
				return selfCheckout != null && selfCheckout.enableGiftCard;
			}

			// No fee under CDP discount; otherwise the GiftCard category rule without discount
			// applies, which is false as well, so this entry reports no fee support in either
			// mode.
			@Override
			public boolean isServiceFeeSupported(boolean cdpDiscount)
			{
				return !cdpDiscount && super.isServiceFeeSupported(false);
			}
		});
		addItem(SELFCHECKOUT_METHODS, new IntegratedGiftCardPaymentMethod(SELFCHECKOUT_GIFTCARD_ID, SelfOrderingGiftCardPaymentFragment.class, IconType.GiftCard, false)
		{
			// With DBCompany.isWorldGiftCardProvider() and the other card kind also offered, this
			// entry is labelled gift_card_digital and the terminal entry below gift_card_physical.
			@Override
			public String getDisplayName()
			{
				if (DBCompany.isSelfOrderingPhysicalGiftCardAllowed()
						&& isTerminalProcessingEnabled()
						&& DBCompany.isWorldGiftCardProvider())
				{
					return LocalizationManager.getString(R.string.gift_card_digital);
				}
				return super.getDisplayName();
			}

			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return super.isAvailable(order)
						&& DBCompany.isSelfOrderingDigitalGiftCardAllowed()
						&& company != null
						&& company.isIntegratedGiftCardProcessingEnabled()
						&& !isTerminalDriven();
			}
		});
		addItem(SELFCHECKOUT_METHODS, new IntegratedGiftCardPaymentMethod(SELFCHECKOUT_GIFTCARD_TERMINAL_ID, SelfOrderingPinPadFragment.class, IconType.GiftCard, false)
		{
			@Override
			public String getDisplayName()
			{
				if (DBCompany.isWorldGiftCardProvider()
						&& DBCompany.isSelfOrderingDigitalGiftCardAllowed())
				{
					return LocalizationManager.getString(R.string.gift_card_physical);
				}
				return super.getDisplayName();
			}

			// Skips the base rules; availability rests on physical cards being allowed, terminal
			// processing, and either a terminal-based provider or the world provider.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return DBCompany.isSelfOrderingPhysicalGiftCardAllowed()
						&& isTerminalProcessingEnabled()
						&& (isTerminalBasedProvider() || DBCompany.isWorldGiftCardProvider());
			}
		});
		// -- #SelfCheckout payment methods

		// #CustomerPreferred payment methods
		addItem(CUSTOMER_PREFERRED_METHODS, new BuiltInRewardsPaymentMethod(CUSTOMER_PREFERRED_REWARDPOINTS_ID)
		{
			// Offered only when the order asks to use rewards, and allowed for renewable
			// memberships.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order) && order.useRewards();
			}

			@Override
			public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
			{
				return true;
			}
		});
		addItem(CUSTOMER_PREFERRED_METHODS, new PaymentMethod(CUSTOMER_PREFERRED_CREDITCARD_TOKEN_ID, Type.CreditCard, PreselectedTokenPaymentFragment.class, R.string.payment_method_CreditCardToken, IconType.Token, true) {
			// Captured from the order by isAvailable and read by getName, so the card label
			// reflects the last order checked; run isAvailable before showing the name.
			private DBCreditCardToken mCreditCardToken;
			private DBOrderRequest mOrderRequest;

			// Prefers the scanned token's card type and mask, then the order request's payment
			// data, then the normal name.
			@Override
			public String getName()
			{
				if (mCreditCardToken != null)
				{
					return mCreditCardToken.cardType + " " + mCreditCardToken.maskedCard;
				}

				DBOrderRequest.OrderData.Payment paymentData =
					mOrderRequest != null
					? mOrderRequest.getPaymentData()
					: null;
				if (paymentData != null)
				{
					return paymentData.creditCardType + " " + paymentData.creditCardMaskedCard;
				}

				return super.getName();
			}

			@Override
			public FontCache.TypeFaceName getIconFontName()
			{
				return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED;
			}

			@Override
			public boolean isRefundSupported(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return super.isRefundSupported(order) && company != null && company.isTokenCreditCardProcessingForRefundsEnabled();
			}

			// Needs a token card either from an order request that supports cards or from a token
			// together with a scanned QR code.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				mCreditCardToken = order.getCreditCardToken();
				mOrderRequest = order.getOrderRequest();

				boolean isTokenCardFromOrderRequest =
					mOrderRequest != null
						&& mOrderRequest.isCreditCardSupported();
				boolean isTokenCardFromScan = mCreditCardToken != null && order.isQrCodeScanned();
				boolean isTokenCardExists = isTokenCardFromOrderRequest || isTokenCardFromScan;

				return super.isAvailable(order) && isTokenCardExists;
			}

			// Renewable memberships depend only on token processing being enabled for the company.
			@Override
			public boolean isAvailableForMembershipWithRenewal(@NonNull DBOrder order)
			{
				DBCompany company = DBCompany.currentCompany();
				return company != null && company.isTokenCreditCardProcessingEnabled();
			}

			@Override
			public boolean isAvailableForInstallments()
			{
				return true;
			}
		});
		addItem(CUSTOMER_PREFERRED_METHODS, new PaymentMethod(CUSTOMER_PREFERRED_PUNCHH_CREDITCARD_TOKEN_ID, Type.CreditCard, PunchhCreditCardPaymentFragment.class, R.string.payment_method_PunchhCreditCard, IconType.Token, true)
		{
			@Override
			public FontCache.TypeFaceName getIconFontName()
			{
				return FontCache.TypeFaceName.FONT_MATERIAL_EXTENDED;
			}

			// Also requires the order's payment type id to equal the CreditCard category id, 5.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				return super.isAvailable(order)
						// Only relevant for Punchh!
						&& order.isPunchhPaymentEnabled()
						&& order.getPaymentTypeId() == PaymentMethod.Type.CreditCard.getId();
			}

			// Settings and provider lookups use the MerchantType.Punchh provider id.
			@Override
			public Integer getMerchantProviderId()
			{
				return DBCompany.MerchantType.Punchh.getProviderId();
			}

			// Refunds are never offered for this entry or for the two preselected gift card
			// entries below.
			@Override
			public boolean isRefundSupported(@NonNull DBOrder order)
			{
				return false;
			}
		});
		addItem(CUSTOMER_PREFERRED_METHODS, new PaymentMethod(CUSTOMER_PREFERRED_PUNCHH_GIFTCARD_ID, Type.GiftCard, PunchhGiftCardPaymentFragment.class, R.string.payment_method_PunchhGiftCard, IconType.GiftCard, false)
		{
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				// The order's payment type id must equal the GiftCard category id, 8.
				return super.isAvailable(order)
						// Only relevant for Punchh!
						&& order.isPunchhPaymentEnabled()
						&& order.getPaymentTypeId() == PaymentMethod.Type.GiftCard.getId();
			}

			@Override
			public String createDefaultTransactionData()
			{
				DBPayment.GiftCardPaymentInfo giftCardPaymentInfo = new DBPayment.GiftCardPaymentInfo();
				giftCardPaymentInfo.type = "external";
				return JsonParser.toJson(giftCardPaymentInfo);
			}

			@Override
			public boolean isRefundSupported(@NonNull DBOrder order)
			{
				return false;
			}
		});
		addItem(CUSTOMER_PREFERRED_METHODS, new PaymentMethod(CUSTOMER_PREFERRED_GIFTCARD_ID, Type.GiftCard, PreselectedGiftCardPaymentFragment.class, IconType.GiftCard, false){
			// Needs an order request that supports gift cards.
			@Override
			public boolean isAvailable(@NonNull DBOrder order)
			{
				DBOrderRequest orderRequest = order.getOrderRequest();
				return super.isAvailable(order)
						&& orderRequest != null
							&& orderRequest.isGiftCardSupported();
			}

			@Override
			public String createDefaultTransactionData()
			{
				DBPayment.GiftCardPaymentInfo giftCardPaymentInfo = new DBPayment.GiftCardPaymentInfo();
				giftCardPaymentInfo.type = "external";
				return JsonParser.toJson(giftCardPaymentInfo);
			}

			@Override
			public boolean isRefundSupported(@NonNull DBOrder order)
			{
				return false;
			}
		});
		// -- #CustomerPreferred payment methods

		// #Suggested payment methods
		addItem(SUGGESTED_METHODS, new SuggestedCashPaymentMethod());
		// When several suggested entries share a category, the one registered first is tried first
		// by getLinkedPaymentMethod.
		addItem(SUGGESTED_METHODS, new SuggestedTokenCreditCardPaymentMethod());
		addItem(SUGGESTED_METHODS, new SuggestedCreditCardPaymentMethod());
		addItem(SUGGESTED_METHODS, new SuggestedStoreCreditPaymentMethod());
		addItem(SUGGESTED_METHODS, new SuggestedRewardsPaymentMethod());
		addItem(SUGGESTED_METHODS, new SuggestedAccountPaymentMethod());
		addItem(SUGGESTED_METHODS, new SuggestedDepositPaymentMethod());
		// -- #Suggested payment methods

		ALL_METHODS.addAll(REGISTER_METHODS);
		ALL_METHODS.addAll(SELFCHECKOUT_METHODS);
		ALL_METHODS.addAll(CUSTOMER_PREFERRED_METHODS);
		ALL_METHODS.addAll(SUGGESTED_METHODS);
	}

	/**
	 * Builds a fresh entry for each custom method row on every call, tags it with the row's server
	 * id and adds it only if available. Availability needs the base rules, an active row,
	 * allowSale for sales or allowRefund for refunds, and no renewable membership items;
	 * allowRefund also becomes the base refund flag.
	 */
	private static void appendCustomMethodsToList(List<PaymentMethod> list, DBOrder order)
	{
		for (final DBCustomPaymentMethod customPayment : DBCustomPaymentMethod.getCurrentList())
		{
			PaymentMethod customMethod = new PaymentMethod(CUSTOM_METHOD_ID, Type.Custom, CustomMethodPaymentFragment.class, IconType.Custom, customPayment.allowRefund)
			{
				@Override
				public String getName()
				{
					return customPayment.name;
				}

				@Override
				public boolean isAvailable(@NonNull DBOrder order)
				{
					boolean isAvailable = super.isAvailable(order) & customPayment.isActive;

					if (order.isRainCheckRefund())
					{
						DBCompany company = DBCompany.currentCompany();
						isAvailable &= company != null && customPayment.serverId.equals(company.raincheckCustomPaymentMethodId);
					}

					isAvailable &= (order.isRefund() && customPayment.allowRefund) || (!order.isRefund() && customPayment.allowSale);

					return isAvailable && !order.anyMembershipWithRenewItems();
				}

				// Any of signature, gift-card basis or auth code means a setup page; tip and
				// charity rules are not consulted.
				@Override
				public boolean isAdditionalSetupNeeded(@Nullable DBOrder order)
				{
					return customPayment.requireSignature || customPayment.isGiftCardBased || customPayment.requireAuthCode;
				}
			};
			customMethod.setCustomId(customPayment.serverId);

			if (customMethod.isAvailable(order))
			{
				list.add(customMethod);
			}
		}
	}

	/**
	 * First register entry of the category in registration order, so Type.Cash gives the CASH_ID
	 * entry; other lists and custom methods are not searched.
	 */
	@Nullable
	public static PaymentMethod getPaymentMethodWithType(Type paymentType)
	{
		if (paymentType == null)
		{
			return null;
		}
		return ListHelper.firstOrDefault(REGISTER_METHODS, pm -> pm.type == paymentType);
	}

	/**
	 * Searches every list but not custom methods; returns a shared instance, or null for an
	 * unknown id.
	 */
	public static PaymentMethod getPaymentMethodWithId(int id)
	{
		return ListHelper.firstOrDefault(ALL_METHODS, pm -> pm.getId() == id);
	}

	/**
	 * Finds only custom methods available for the given order, so an inactive row, or a sale-only
	 * method during a refund, gives null.
	 */
	@Nullable
	public static PaymentMethod getCustomPaymentMethodWithId(int customId, @NonNull final DBOrder order)
	{
		List<PaymentMethod> customMethods = new ArrayList<>();
		appendCustomMethodsToList(customMethods, order);
		return ListHelper.firstOrDefault(customMethods, pm -> pm.customId == customId);
	}

	/**
	 * Matches a custom method row by exact name and wraps it in a display-only entry: never
	 * available, no setup, not cancelable, no page or icon. The first row with that name wins;
	 * null when none matches.
	 */
	@Nullable
	public static PaymentMethod getSystemPaymentMethodByName(String paymentMethodName)
	{
		final DBCustomPaymentMethod customPayment =
			ListHelper.firstOrDefault(
				DBCustomPaymentMethod.getCurrentList(),
				(m) -> Objects.equals(m.name, paymentMethodName)
			);
		if (customPayment != null)
		{
			PaymentMethod customMethod = new PaymentMethod(CUSTOM_METHOD_ID, Type.Custom, null, null, customPayment.allowRefund)
			{
				@Override
				public String getName()
				{
					return customPayment.name;
				}

				@Override
				public boolean isAvailable(@NonNull DBOrder order)
				{
					return false;
				}

				@Override
				public boolean isAdditionalSetupNeeded(@Nullable DBOrder order)
				{
					return false;
				}

				@Override
				public boolean isCancelable(@NonNull DBOrder order, @NonNull DBPayment payment)
				{
					return false;
				}
			};
			customMethod.setCustomId(customPayment.serverId);
			return customMethod;
		}
		return null;
	}

	public enum TransactionEntryPoint
	{
		Terminal,
		Web;

		/**
		 * Refunds default to Terminal; everything else, including a null order, to Web.
		 */
		public static TransactionEntryPoint getDefaultEntryPoint(DBOrder order)
		{
			return order != null && order.isRefund() ? Terminal : Web;
		}
	}
}
