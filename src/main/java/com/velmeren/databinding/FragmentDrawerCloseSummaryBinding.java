/*
 * Binds the drawer-close summary layout to typed view references so callers can fill in its
 * totals, dates and company header without repeated lookups. A caller either uses inflate, which
 * builds the tree from fragment_drawer_close_summary and passes its root to bind, or calls bind
 * directly on a root it already has. bind looks up each required child by id in a fixed order.
 * Only when every lookup succeeds does it hand them, with the root, to the private constructor, so
 * each field of a returned binding is non-null. The first id that cannot be found stops the
 * lookups and is reported in a NullPointerException.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Public view fields that no caller reads would otherwise raise unused warnings.
 */
@SuppressWarnings("unused")
public final class FragmentDrawerCloseSummaryBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. It is typed as ScrollView
   * because bind casts the root to that type, so a layout with another root type fails in bind
   * with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every view field is public and final and is assigned once in the constructor from bind's
   * lookups, so callers read the fields directly and cannot replace them.
   */
  @NonNull
  public final TextViewFormItem amountToBeLeftItem;

  @NonNull
  public final TextViewFormItem amountToDepositItem;

  @NonNull
  public final TextViewFormItem cashReturnsItem;

  @NonNull
  public final TextViewFormItem closedDateItem;

  @NonNull
  public final TextViewFormItem closingAmountItem;

  @NonNull
  public final TextView companyAddress1TextView;

  @NonNull
  public final TextView companyAddress2TextView;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  @NonNull
  public final TextViewFormItem convenienceFeeItem;

  @NonNull
  public final LinearLayout discountsBreakdownContainer;

  @NonNull
  public final TextViewFormItem discountsItem;

  @NonNull
  public final TextViewFormItem dropsItem;

  /**
   * Found by id among the root's descendants rather than taken from the root itself, which here is
   * the ScrollView, so it can be missing and is checked like the other views.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem giftCardsSoldItem;

  @NonNull
  public final TextViewFormItem gratuityItem;

  @NonNull
  public final LinearLayout leftInDrawerContainer;

  @NonNull
  public final TextViewFormItem netSalesItem;

  @NonNull
  public final TextViewFormItem openedDateItem;

  @NonNull
  public final TextViewFormItem payoutsItem;

  @NonNull
  public final TextView printedOnTextView;

  @NonNull
  public final TextViewFormItem returnsItem;

  @NonNull
  public final LinearLayout salesBreakdownContainer;

  @NonNull
  public final TextViewFormItem salesItem;

  @NonNull
  public final TextViewFormItem shortItem;

  @NonNull
  public final TextViewFormItem specialDiscountsItem;

  @NonNull
  public final TextViewFormItem startingCashItem;

  @NonNull
  public final TextViewFormItem taxItem;

  @NonNull
  public final LinearLayout tendersBreakdownContainer;

  @NonNull
  public final TextViewFormItem totalCashSalesItem;

  @NonNull
  public final TextViewFormItem totalTenderedItem;

  @NonNull
  public final TextViewFormItem transactionNumberItem;

  @NonNull
  public final TextViewFormItem voidsItem;

  /**
   * Private, so an instance comes only from bind, which has already checked every argument for
   * null. The constructor only stores the references and does no checks of its own.
   */
  private FragmentDrawerCloseSummaryBinding(@NonNull ScrollView rootView,
      @NonNull TextViewFormItem amountToBeLeftItem, @NonNull TextViewFormItem amountToDepositItem,
      @NonNull TextViewFormItem cashReturnsItem, @NonNull TextViewFormItem closedDateItem,
      @NonNull TextViewFormItem closingAmountItem, @NonNull TextView companyAddress1TextView,
      @NonNull TextView companyAddress2TextView, @NonNull TextView companyEmailTextView,
      @NonNull TextView companyNameTextView, @NonNull TextView companyPhoneTextView,
      @NonNull TextViewFormItem convenienceFeeItem,
      @NonNull LinearLayout discountsBreakdownContainer, @NonNull TextViewFormItem discountsItem,
      @NonNull TextViewFormItem dropsItem, @NonNull Form form,
      @NonNull TextViewFormItem giftCardsSoldItem, @NonNull TextViewFormItem gratuityItem,
      @NonNull LinearLayout leftInDrawerContainer, @NonNull TextViewFormItem netSalesItem,
      @NonNull TextViewFormItem openedDateItem, @NonNull TextViewFormItem payoutsItem,
      @NonNull TextView printedOnTextView, @NonNull TextViewFormItem returnsItem,
      @NonNull LinearLayout salesBreakdownContainer, @NonNull TextViewFormItem salesItem,
      @NonNull TextViewFormItem shortItem, @NonNull TextViewFormItem specialDiscountsItem,
      @NonNull TextViewFormItem startingCashItem, @NonNull TextViewFormItem taxItem,
      @NonNull LinearLayout tendersBreakdownContainer,
      @NonNull TextViewFormItem totalCashSalesItem, @NonNull TextViewFormItem totalTenderedItem,
      @NonNull TextViewFormItem transactionNumberItem, @NonNull TextViewFormItem voidsItem) {
    this.rootView = rootView;
    this.amountToBeLeftItem = amountToBeLeftItem;
    this.amountToDepositItem = amountToDepositItem;
    this.cashReturnsItem = cashReturnsItem;
    this.closedDateItem = closedDateItem;
    this.closingAmountItem = closingAmountItem;
    this.companyAddress1TextView = companyAddress1TextView;
    this.companyAddress2TextView = companyAddress2TextView;
    this.companyEmailTextView = companyEmailTextView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
    this.convenienceFeeItem = convenienceFeeItem;
    this.discountsBreakdownContainer = discountsBreakdownContainer;
    this.discountsItem = discountsItem;
    this.dropsItem = dropsItem;
    this.form = form;
    this.giftCardsSoldItem = giftCardsSoldItem;
    this.gratuityItem = gratuityItem;
    this.leftInDrawerContainer = leftInDrawerContainer;
    this.netSalesItem = netSalesItem;
    this.openedDateItem = openedDateItem;
    this.payoutsItem = payoutsItem;
    this.printedOnTextView = printedOnTextView;
    this.returnsItem = returnsItem;
    this.salesBreakdownContainer = salesBreakdownContainer;
    this.salesItem = salesItem;
    this.shortItem = shortItem;
    this.specialDiscountsItem = specialDiscountsItem;
    this.startingCashItem = startingCashItem;
    this.taxItem = taxItem;
    this.tendersBreakdownContainer = tendersBreakdownContainer;
    this.totalCashSalesItem = totalCashSalesItem;
    this.totalTenderedItem = totalTenderedItem;
    this.transactionNumberItem = transactionNumberItem;
    this.voidsItem = voidsItem;
  }

  /**
   * Returns the same ScrollView that was passed to bind or produced by inflate, narrowing
   * ViewBinding's View return type.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent and
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentDrawerCloseSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, is passed to the inflater only so the root gets layout params suited to
   * it. Attachment is done separately with addView, and parent must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static FragmentDrawerCloseSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root itself. With true it
    // would return parent, which bind could not cast or search correctly.
    View root = inflater.inflate(R.layout.fragment_drawer_close_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a child is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  /**
   * Works on any root, whether just inflated or already on screen. Each lookup searches only the
   * views below the root, so a matching id elsewhere in the window is not picked up.
   */
  @NonNull
  public static FragmentDrawerCloseSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Each step writes id before its lookup, so on a break id still names the missing view. For
    // example, if closing_amount_item is absent, the four earlier lookups succeed, id holds
    // R.id.closing_amount_item, and no later view is searched.
    missingId: {
      id = R.id.amount_to_be_left_item;
      TextViewFormItem amountToBeLeftItem = ViewBindings.findChildViewById(rootView, id);
      if (amountToBeLeftItem == null) {
        break missingId;
      }

      id = R.id.amount_to_deposit_item;
      TextViewFormItem amountToDepositItem = ViewBindings.findChildViewById(rootView, id);
      if (amountToDepositItem == null) {
        break missingId;
      }

      id = R.id.cash_returns_item;
      TextViewFormItem cashReturnsItem = ViewBindings.findChildViewById(rootView, id);
      if (cashReturnsItem == null) {
        break missingId;
      }

      id = R.id.closed_date_item;
      TextViewFormItem closedDateItem = ViewBindings.findChildViewById(rootView, id);
      if (closedDateItem == null) {
        break missingId;
      }

      id = R.id.closing_amount_item;
      TextViewFormItem closingAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (closingAmountItem == null) {
        break missingId;
      }

      id = R.id.company_address1_text_view;
      TextView companyAddress1TextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddress1TextView == null) {
        break missingId;
      }

      id = R.id.company_address2_text_view;
      TextView companyAddress2TextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddress2TextView == null) {
        break missingId;
      }

      id = R.id.company_email_text_view;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.company_name_text_view;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.company_phone_text_view;
      TextView companyPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneTextView == null) {
        break missingId;
      }

      id = R.id.convenience_fee_item;
      TextViewFormItem convenienceFeeItem = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeItem == null) {
        break missingId;
      }

      id = R.id.discounts_breakdown_container;
      LinearLayout discountsBreakdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (discountsBreakdownContainer == null) {
        break missingId;
      }

      id = R.id.discounts_item;
      TextViewFormItem discountsItem = ViewBindings.findChildViewById(rootView, id);
      if (discountsItem == null) {
        break missingId;
      }

      id = R.id.drops_item;
      TextViewFormItem dropsItem = ViewBindings.findChildViewById(rootView, id);
      if (dropsItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.gift_cards_sold_item;
      TextViewFormItem giftCardsSoldItem = ViewBindings.findChildViewById(rootView, id);
      if (giftCardsSoldItem == null) {
        break missingId;
      }

      id = R.id.gratuity_item;
      TextViewFormItem gratuityItem = ViewBindings.findChildViewById(rootView, id);
      if (gratuityItem == null) {
        break missingId;
      }

      id = R.id.left_in_drawer_container;
      LinearLayout leftInDrawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftInDrawerContainer == null) {
        break missingId;
      }

      id = R.id.net_sales_item;
      TextViewFormItem netSalesItem = ViewBindings.findChildViewById(rootView, id);
      if (netSalesItem == null) {
        break missingId;
      }

      id = R.id.opened_date_item;
      TextViewFormItem openedDateItem = ViewBindings.findChildViewById(rootView, id);
      if (openedDateItem == null) {
        break missingId;
      }

      id = R.id.payouts_item;
      TextViewFormItem payoutsItem = ViewBindings.findChildViewById(rootView, id);
      if (payoutsItem == null) {
        break missingId;
      }

      id = R.id.printed_on_text_view;
      TextView printedOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (printedOnTextView == null) {
        break missingId;
      }

      id = R.id.returns_item;
      TextViewFormItem returnsItem = ViewBindings.findChildViewById(rootView, id);
      if (returnsItem == null) {
        break missingId;
      }

      id = R.id.sales_breakdown_container;
      LinearLayout salesBreakdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (salesBreakdownContainer == null) {
        break missingId;
      }

      id = R.id.sales_item;
      TextViewFormItem salesItem = ViewBindings.findChildViewById(rootView, id);
      if (salesItem == null) {
        break missingId;
      }

      id = R.id.short_item;
      TextViewFormItem shortItem = ViewBindings.findChildViewById(rootView, id);
      if (shortItem == null) {
        break missingId;
      }

      id = R.id.special_discounts_item;
      TextViewFormItem specialDiscountsItem = ViewBindings.findChildViewById(rootView, id);
      if (specialDiscountsItem == null) {
        break missingId;
      }

      id = R.id.starting_cash_item;
      TextViewFormItem startingCashItem = ViewBindings.findChildViewById(rootView, id);
      if (startingCashItem == null) {
        break missingId;
      }

      id = R.id.tax_item;
      TextViewFormItem taxItem = ViewBindings.findChildViewById(rootView, id);
      if (taxItem == null) {
        break missingId;
      }

      id = R.id.tenders_breakdown_container;
      LinearLayout tendersBreakdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (tendersBreakdownContainer == null) {
        break missingId;
      }

      id = R.id.total_cash_sales_item;
      TextViewFormItem totalCashSalesItem = ViewBindings.findChildViewById(rootView, id);
      if (totalCashSalesItem == null) {
        break missingId;
      }

      id = R.id.total_tendered_item;
      TextViewFormItem totalTenderedItem = ViewBindings.findChildViewById(rootView, id);
      if (totalTenderedItem == null) {
        break missingId;
      }

      id = R.id.transaction_number_item;
      TextViewFormItem transactionNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (transactionNumberItem == null) {
        break missingId;
      }

      id = R.id.voids_item;
      TextViewFormItem voidsItem = ViewBindings.findChildViewById(rootView, id);
      if (voidsItem == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The cast assumes the layout root is a ScrollView
      // and throws ClassCastException otherwise, after all children were already found.
      return new FragmentDrawerCloseSummaryBinding((ScrollView) rootView, amountToBeLeftItem,
          amountToDepositItem, cashReturnsItem, closedDateItem, closingAmountItem,
          companyAddress1TextView, companyAddress2TextView, companyEmailTextView, companyNameTextView,
          companyPhoneTextView, convenienceFeeItem, discountsBreakdownContainer, discountsItem,
          dropsItem, form, giftCardsSoldItem, gratuityItem, leftInDrawerContainer, netSalesItem,
          openedDateItem, payoutsItem, printedOnTextView, returnsItem, salesBreakdownContainer,
          salesItem, shortItem, specialDiscountsItem, startingCashItem, taxItem,
          tendersBreakdownContainer, totalCashSalesItem, totalTenderedItem, transactionNumberItem,
          voidsItem);
    }
    // getResourceName gives the full resource name of the id, including package, type and entry,
    // so the message names the exact view, for instance one ending in id/voids_item.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so callers of inflate receive the same NullPointerException as
    // callers of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
