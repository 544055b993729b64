/*
 * Holds typed references to the views of the invoice-details layout so callers can reach each one
 * directly instead of looking it up themselves. The static inflate methods build the layout from
 * R.layout.fragment_invoice_details and pass its root to bind. bind finds all forty-four child
 * views by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. bind calls the private constructor only after every lookup succeeds, so no instance ever
 * has a null field, and the layout's root view must be a LinearLayout because bind casts it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.FullHeightListView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Instances come only from inflate or bind, since the constructor is private; every view field is
 * final and public, so callers read views straight from the fields but can never swap one out.
 */
public final class FragmentInvoiceDetailsBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; it is the same object
   * that was passed to bind, only cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The first of several fields typed as the project's own TextViewFormItem; bind accepts the view
   * found under this id only as that type, so a layout that puts a different view class under the
   * id fails at the assignment with a ClassCastException rather than at the null check.
   */
  @NonNull
  public final TextViewFormItem balanceDueItem;

  @NonNull
  public final TextView companyAddressTextView;

  @NonNull
  public final ConstraintLayout companyDetailsContainer;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final ImageView companyImageView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  @NonNull
  public final ImageView customFooterImageView;

  @NonNull
  public final TextView customerAddressTextView;

  @NonNull
  public final TextView customerEmailTextView;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView customerPhoneTextView;

  @NonNull
  public final TextView deliveryEmployeeTextView;

  @NonNull
  public final TextViewFormItem discountItem;

  @NonNull
  public final TextViewFormItem earnedRewardPointsItem;

  @NonNull
  public final TextView employeeNameTextView;

  /**
   * A Guideline is a ConstraintLayout helper, yet bind still treats it as required: removing it
   * from the layout makes bind throw even if nothing else reads this field.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * One of three FullHeightListView fields, next to paymentsListView and taxesListView; the
   * binding only holds the reference, so adapters or item data must be supplied by whoever uses
   * it.
   */
  @NonNull
  public final FullHeightListView includedTaxesListView;

  @NonNull
  public final TextView orderCreatedDateTextView;

  @NonNull
  public final TextView orderMobileIdTextView;

  @NonNull
  public final TextViewFormItem paidBalanceItem;

  @NonNull
  public final FullHeightListView paymentsListView;

  /**
   * Both RecyclerView fields, this one and waiversRecyclerView, are handed over with no adapter or
   * layout manager attached by this class.
   */
  @NonNull
  public final RecyclerView productsRecyclerView;

  @NonNull
  public final TextView receiptText;

  @NonNull
  public final TextViewFormItem redeemedRewardPointsItem;

  @NonNull
  public final TextViewFormItem serviceFeeItem;

  @NonNull
  public final TextView shippingAddressTextView;

  @NonNull
  public final TextView shippingBusinessNameTextView;

  @NonNull
  public final TextView shippingDateTextView;

  @NonNull
  public final TextView shippingDeliveryTypeTextView;

  @NonNull
  public final TextView shippingDistanceTextView;

  @NonNull
  public final TextView shippingDurationTextView;

  @NonNull
  public final TextView shippingEmailTextView;

  /**
   * Declared as a LinearLayout, so the view under shipping_info_container must be a LinearLayout
   * or one of its subclasses for the lookup in bind to work.
   */
  @NonNull
  public final LinearLayout shippingInfoContainer;

  @NonNull
  public final TextView shippingNameTextView;

  @NonNull
  public final TextView shippingPhoneTextView;

  @NonNull
  public final TextView shippingSectionTitle;

  @NonNull
  public final TextViewFormItem subtotalItem;

  @NonNull
  public final FullHeightListView taxesListView;

  @NonNull
  public final TextViewFormItem tipsItem;

  @NonNull
  public final TextViewFormItem totalItem;

  /**
   * Typed as a plain View, so any kind of view may sit under waiver_divider; only its presence is
   * checked.
   */
  @NonNull
  public final View waiverDivider;

  @NonNull
  public final TextView waiverTitleView;

  @NonNull
  public final RecyclerView waiversRecyclerView;

  /**
   * Takes every reference already checked for null by bind; the parameter order must match the
   * argument order at the one call in bind exactly, because many neighbouring parameters share a
   * type (for example several TextViews in a row) and a swap would still compile.
   */
  private FragmentInvoiceDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFormItem balanceDueItem, @NonNull TextView companyAddressTextView,
      @NonNull ConstraintLayout companyDetailsContainer, @NonNull TextView companyEmailTextView,
      @NonNull ImageView companyImageView, @NonNull TextView companyNameTextView,
      @NonNull TextView companyPhoneTextView, @NonNull ImageView customFooterImageView,
      @NonNull TextView customerAddressTextView, @NonNull TextView customerEmailTextView,
      @NonNull TextView customerNameTextView, @NonNull TextView customerPhoneTextView,
      @NonNull TextView deliveryEmployeeTextView, @NonNull TextViewFormItem discountItem,
      @NonNull TextViewFormItem earnedRewardPointsItem, @NonNull TextView employeeNameTextView,
      @NonNull Guideline guideline, @NonNull FullHeightListView includedTaxesListView,
      @NonNull TextView orderCreatedDateTextView, @NonNull TextView orderMobileIdTextView,
      @NonNull TextViewFormItem paidBalanceItem, @NonNull FullHeightListView paymentsListView,
      @NonNull RecyclerView productsRecyclerView, @NonNull TextView receiptText,
      @NonNull TextViewFormItem redeemedRewardPointsItem, @NonNull TextViewFormItem serviceFeeItem,
      @NonNull TextView shippingAddressTextView, @NonNull TextView shippingBusinessNameTextView,
      @NonNull TextView shippingDateTextView, @NonNull TextView shippingDeliveryTypeTextView,
      @NonNull TextView shippingDistanceTextView, @NonNull TextView shippingDurationTextView,
      @NonNull TextView shippingEmailTextView, @NonNull LinearLayout shippingInfoContainer,
      @NonNull TextView shippingNameTextView, @NonNull TextView shippingPhoneTextView,
      @NonNull TextView shippingSectionTitle, @NonNull TextViewFormItem subtotalItem,
      @NonNull FullHeightListView taxesListView, @NonNull TextViewFormItem tipsItem,
      @NonNull TextViewFormItem totalItem, @NonNull View waiverDivider,
      @NonNull TextView waiverTitleView, @NonNull RecyclerView waiversRecyclerView) {
    // Plain field assignments with no checks; the non-null guarantee rests entirely on bind having
    // run its lookups first.
    this.rootView = rootView;
    this.balanceDueItem = balanceDueItem;
    this.companyAddressTextView = companyAddressTextView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.companyEmailTextView = companyEmailTextView;
    this.companyImageView = companyImageView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
    this.customFooterImageView = customFooterImageView;
    this.customerAddressTextView = customerAddressTextView;
    this.customerEmailTextView = customerEmailTextView;
    this.customerNameTextView = customerNameTextView;
    this.customerPhoneTextView = customerPhoneTextView;
    this.deliveryEmployeeTextView = deliveryEmployeeTextView;
    this.discountItem = discountItem;
    this.earnedRewardPointsItem = earnedRewardPointsItem;
    this.employeeNameTextView = employeeNameTextView;
    this.guideline = guideline;
    this.includedTaxesListView = includedTaxesListView;
    this.orderCreatedDateTextView = orderCreatedDateTextView;
    this.orderMobileIdTextView = orderMobileIdTextView;
    this.paidBalanceItem = paidBalanceItem;
    this.paymentsListView = paymentsListView;
    this.productsRecyclerView = productsRecyclerView;
    this.receiptText = receiptText;
    this.redeemedRewardPointsItem = redeemedRewardPointsItem;
    this.serviceFeeItem = serviceFeeItem;
    this.shippingAddressTextView = shippingAddressTextView;
    this.shippingBusinessNameTextView = shippingBusinessNameTextView;
    this.shippingDateTextView = shippingDateTextView;
    this.shippingDeliveryTypeTextView = shippingDeliveryTypeTextView;
    this.shippingDistanceTextView = shippingDistanceTextView;
    this.shippingDurationTextView = shippingDurationTextView;
    this.shippingEmailTextView = shippingEmailTextView;
    this.shippingInfoContainer = shippingInfoContainer;
    this.shippingNameTextView = shippingNameTextView;
    this.shippingPhoneTextView = shippingPhoneTextView;
    this.shippingSectionTitle = shippingSectionTitle;
    this.subtotalItem = subtotalItem;
    this.taxesListView = taxesListView;
    this.tipsItem = tipsItem;
    this.totalItem = totalItem;
    this.waiverDivider = waiverDivider;
    this.waiverTitleView = waiverTitleView;
    this.waiversRecyclerView = waiversRecyclerView;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, narrowed to LinearLayout so callers get
   * the concrete type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a root that is not attached anywhere; the layout is inflated without a
   * parent, so layout parameters from the root element of the XML are not resolved against any
   * container.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false is the only safe pairing here, because the three-argument form calls
    // parent.addView when attachToParent is true.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, otherwise parent.addView
   * throws a NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when the caller wants attachment,
    // because LayoutInflater then returns the layout's own root rather than the parent; parent is
    // still used to build the correct layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_invoice_details, parent, false);
    // Attachment happens by hand after inflation, so bind below always receives the layout root;
    // for example, with a non-null parent and true, root is added as the parent's last child and
    // the same root is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as a direct bind call, so a missing or mismatched view surfaces here
    // as the exception thrown from bind.
    return bind(root);
  }

  /**
   * Also usable on its own for a view that was inflated elsewhere from this layout; rootView must
   * be a LinearLayout whose descendants carry all forty-four ids, or this method throws.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    missingId: {
      // The lookups run in alphabetical order of field name, and that order decides which id is
      // reported: if both discount_item and tips_item are absent, only discount_item appears in
      // the exception message.
      id = R.id.balance_due_item;
      // id is assigned before each lookup so that, after a break, it still holds the id of the
      // view that failed; ViewBindings.findChildViewById searches below rootView, and the result
      // is cast to the declared local type.
      TextViewFormItem balanceDueItem = ViewBindings.findChildViewById(rootView, id);
      if (balanceDueItem == null) {
        break missingId;
      }

      id = R.id.company_address_text_view;
      TextView companyAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddressTextView == null) {
        break missingId;
      }

      id = R.id.company_details_container;
      ConstraintLayout companyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.company_email_text_view;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.company_image_view;
      ImageView companyImageView = ViewBindings.findChildViewById(rootView, id);
      if (companyImageView == null) {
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

      id = R.id.custom_footer_image_view;
      ImageView customFooterImageView = ViewBindings.findChildViewById(rootView, id);
      if (customFooterImageView == null) {
        break missingId;
      }

      id = R.id.customer_address_text_view;
      TextView customerAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressTextView == null) {
        break missingId;
      }

      id = R.id.customer_email_text_view;
      TextView customerEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerEmailTextView == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.customer_phone_text_view;
      TextView customerPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerPhoneTextView == null) {
        break missingId;
      }

      id = R.id.delivery_employee_text_view;
      TextView deliveryEmployeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryEmployeeTextView == null) {
        break missingId;
      }

      id = R.id.discount_item;
      TextViewFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.earned_reward_points_item;
      TextViewFormItem earnedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (earnedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.employee_name_text_view;
      TextView employeeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeNameTextView == null) {
        break missingId;
      }

      // The check is the same for every entry: a null result stops all further lookups at once, so
      // views after this point are never searched when an earlier one is missing.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.included_taxes_list_view;
      FullHeightListView includedTaxesListView = ViewBindings.findChildViewById(rootView, id);
      if (includedTaxesListView == null) {
        break missingId;
      }

      id = R.id.order_created_date_text_view;
      TextView orderCreatedDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderCreatedDateTextView == null) {
        break missingId;
      }

      id = R.id.order_mobile_id_text_view;
      TextView orderMobileIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderMobileIdTextView == null) {
        break missingId;
      }

      id = R.id.paid_balance_item;
      TextViewFormItem paidBalanceItem = ViewBindings.findChildViewById(rootView, id);
      if (paidBalanceItem == null) {
        break missingId;
      }

      id = R.id.payments_list_view;
      FullHeightListView paymentsListView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsListView == null) {
        break missingId;
      }

      id = R.id.products_recycler_view;
      RecyclerView productsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      id = R.id.receipt_text;
      TextView receiptText = ViewBindings.findChildViewById(rootView, id);
      if (receiptText == null) {
        break missingId;
      }

      id = R.id.redeemed_reward_points_item;
      TextViewFormItem redeemedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (redeemedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.service_fee_item;
      TextViewFormItem serviceFeeItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeItem == null) {
        break missingId;
      }

      id = R.id.shipping_address_text_view;
      TextView shippingAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressTextView == null) {
        break missingId;
      }

      id = R.id.shipping_business_name_text_view;
      TextView shippingBusinessNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingBusinessNameTextView == null) {
        break missingId;
      }

      id = R.id.shipping_date_text_view;
      TextView shippingDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDateTextView == null) {
        break missingId;
      }

      id = R.id.shipping_delivery_type_text_view;
      TextView shippingDeliveryTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDeliveryTypeTextView == null) {
        break missingId;
      }

      id = R.id.shipping_distance_text_view;
      TextView shippingDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDistanceTextView == null) {
        break missingId;
      }

      id = R.id.shipping_duration_text_view;
      TextView shippingDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDurationTextView == null) {
        break missingId;
      }

      id = R.id.shipping_email_text_view;
      TextView shippingEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingEmailTextView == null) {
        break missingId;
      }

      id = R.id.shipping_info_container;
      LinearLayout shippingInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingInfoContainer == null) {
        break missingId;
      }

      id = R.id.shipping_name_text_view;
      TextView shippingNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingNameTextView == null) {
        break missingId;
      }

      id = R.id.shipping_phone_text_view;
      TextView shippingPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingPhoneTextView == null) {
        break missingId;
      }

      id = R.id.shipping_section_title;
      TextView shippingSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingSectionTitle == null) {
        break missingId;
      }

      id = R.id.subtotal_item;
      TextViewFormItem subtotalItem = ViewBindings.findChildViewById(rootView, id);
      if (subtotalItem == null) {
        break missingId;
      }

      id = R.id.taxes_list_view;
      FullHeightListView taxesListView = ViewBindings.findChildViewById(rootView, id);
      if (taxesListView == null) {
        break missingId;
      }

      id = R.id.tips_item;
      TextViewFormItem tipsItem = ViewBindings.findChildViewById(rootView, id);
      if (tipsItem == null) {
        break missingId;
      }

      id = R.id.total_item;
      TextViewFormItem totalItem = ViewBindings.findChildViewById(rootView, id);
      if (totalItem == null) {
        break missingId;
      }

      // Being typed as View, this lookup can only fail on absence, never on the class of the view
      // found.
      id = R.id.waiver_divider;
      View waiverDivider = ViewBindings.findChildViewById(rootView, id);
      if (waiverDivider == null) {
        break missingId;
      }

      id = R.id.waiver_title_view;
      TextView waiverTitleView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTitleView == null) {
        break missingId;
      }

      // Last required view; passing this check is what makes the constructor call below reachable.
      id = R.id.waivers_recycler_view;
      RecyclerView waiversRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (waiversRecyclerView == null) {
        break missingId;
      }

      // Reached only when all forty-four locals are non-null; the cast throws a ClassCastException
      // if rootView is not a LinearLayout, which can happen only when bind is called directly on
      // some other view.
      return new FragmentInvoiceDetailsBinding((LinearLayout) rootView, balanceDueItem,
          companyAddressTextView, companyDetailsContainer, companyEmailTextView, companyImageView,
          companyNameTextView, companyPhoneTextView, customFooterImageView, customerAddressTextView,
          customerEmailTextView, customerNameTextView, customerPhoneTextView,
          deliveryEmployeeTextView, discountItem, earnedRewardPointsItem, employeeNameTextView,
          guideline, includedTaxesListView, orderCreatedDateTextView, orderMobileIdTextView,
          paidBalanceItem, paymentsListView, productsRecyclerView, receiptText,
          redeemedRewardPointsItem, serviceFeeItem, shippingAddressTextView,
          shippingBusinessNameTextView, shippingDateTextView, shippingDeliveryTypeTextView,
          shippingDistanceTextView, shippingDurationTextView, shippingEmailTextView,
          shippingInfoContainer, shippingNameTextView, shippingPhoneTextView, shippingSectionTitle,
          subtotalItem, taxesListView, tipsItem, totalItem, waiverDivider, waiverTitleView,
          waiversRecyclerView);
    }
    // Reached only through a break, with id holding the failing id; getResourceName turns it into
    // the full package:type/entry form, for example a name ending in id/tips_item.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that resource name, so the
    // message points at the layout entry to restore rather than at a later null dereference in the
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
