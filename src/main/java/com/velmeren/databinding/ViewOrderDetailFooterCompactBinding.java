/*
 * Wraps the view_order_detail_footer_compact layout so callers get typed handles to its rows and
 * lists instead of looking up each child by id. Either inflate overload builds the view tree and
 * passes its root to bind. bind resolves every required child in a fixed order and then hands them
 * all to the private constructor at once, so an instance exists only when every lookup succeeded.
 * The fields are final and set once, and they hold references into the live view tree.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.FullHeightListView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Implements ViewBinding so code written against that interface can reach the inflated tree
 * through getRoot without knowing this layout's fields.
 */
public final class ViewOrderDetailFooterCompactBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout. bind casts the supplied
   * root to that class, so a root of any other view type throws ClassCastException, but only after
   * all child lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFormItem balanceDueItem;

  @NonNull
  public final TextViewFormItem discountItem;

  @NonNull
  public final TextViewFormItem earnedRewardPointsItem;

  @NonNull
  public final FullHeightListView includedTaxesListView;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextViewFormItem paidBalanceItem;

  @NonNull
  public final FullHeightListView paymentsListView;

  @NonNull
  public final TextViewFormItem redeemedRewardPointsItem;

  @NonNull
  public final TextViewFormItem serviceFeeItem;

  @NonNull
  public final TextViewFormItem subtotalItem;

  @NonNull
  public final TextView sumupFiscalizationInfo;

  @NonNull
  public final FullHeightListView taxesListView;

  @NonNull
  public final TextViewFormItem tipsItem;

  @NonNull
  public final FullHeightListView tipsListView;

  @NonNull
  public final TextView tipsTitleTextView;

  @NonNull
  public final TextViewFormItem totalItem;

  /**
   * Private, so bind is the only way to create an instance. It assigns each argument straight to
   * its field and does no null checks, relying on bind having rejected missing views first.
   */
  private ViewOrderDetailFooterCompactBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFormItem balanceDueItem, @NonNull TextViewFormItem discountItem,
      @NonNull TextViewFormItem earnedRewardPointsItem,
      @NonNull FullHeightListView includedTaxesListView, @NonNull TextView notesText,
      @NonNull TextViewFormItem paidBalanceItem, @NonNull FullHeightListView paymentsListView,
      @NonNull TextViewFormItem redeemedRewardPointsItem, @NonNull TextViewFormItem serviceFeeItem,
      @NonNull TextViewFormItem subtotalItem, @NonNull TextView sumupFiscalizationInfo,
      @NonNull FullHeightListView taxesListView, @NonNull TextViewFormItem tipsItem,
      @NonNull FullHeightListView tipsListView, @NonNull TextView tipsTitleTextView,
      @NonNull TextViewFormItem totalItem) {
    this.rootView = rootView;
    this.balanceDueItem = balanceDueItem;
    this.discountItem = discountItem;
    this.earnedRewardPointsItem = earnedRewardPointsItem;
    this.includedTaxesListView = includedTaxesListView;
    this.notesText = notesText;
    this.paidBalanceItem = paidBalanceItem;
    this.paymentsListView = paymentsListView;
    this.redeemedRewardPointsItem = redeemedRewardPointsItem;
    this.serviceFeeItem = serviceFeeItem;
    this.subtotalItem = subtotalItem;
    this.sumupFiscalizationInfo = sumupFiscalizationInfo;
    this.taxesListView = taxesListView;
    this.tipsItem = tipsItem;
    this.tipsListView = tipsListView;
    this.tipsTitleTextView = tipsTitleTextView;
    this.totalItem = totalItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no parent-derived layout parameters and stays unattached;
   * the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static ViewOrderDetailFooterCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailFooterCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, which is what bind needs. The parent only supplies layout parameters, and any
    // attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.view_order_detail_footer_compact, parent, false);
    // If attachToParent is true the parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderDetailFooterCompactBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a check breaks out, this is exactly the id
    // that was missing.
    int id;
    // Each required child is looked up in turn, and the first null result breaks out, skipping the
    // constructor. For example, suppose the layout lacked discountItem. balanceDueItem would be
    // found, id would then be set to discountItem's id and that lookup would return null. The
    // break leaves id pointing at discountItem, so the exception names that view and no later
    // lookup runs.
    missingId: {
      id = R.id.balanceDueItem;
      TextViewFormItem balanceDueItem = ViewBindings.findChildViewById(rootView, id);
      if (balanceDueItem == null) {
        break missingId;
      }

      id = R.id.discountItem;
      TextViewFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.earnedRewardPointsItem;
      TextViewFormItem earnedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (earnedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.includedTaxesListView;
      FullHeightListView includedTaxesListView = ViewBindings.findChildViewById(rootView, id);
      if (includedTaxesListView == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.paidBalanceItem;
      TextViewFormItem paidBalanceItem = ViewBindings.findChildViewById(rootView, id);
      if (paidBalanceItem == null) {
        break missingId;
      }

      id = R.id.paymentsListView;
      FullHeightListView paymentsListView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsListView == null) {
        break missingId;
      }

      id = R.id.redeemedRewardPointsItem;
      TextViewFormItem redeemedRewardPointsItem = ViewBindings.findChildViewById(rootView, id);
      if (redeemedRewardPointsItem == null) {
        break missingId;
      }

      id = R.id.serviceFeeItem;
      TextViewFormItem serviceFeeItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeItem == null) {
        break missingId;
      }

      id = R.id.subtotalItem;
      TextViewFormItem subtotalItem = ViewBindings.findChildViewById(rootView, id);
      if (subtotalItem == null) {
        break missingId;
      }

      id = R.id.sumupFiscalizationInfo;
      TextView sumupFiscalizationInfo = ViewBindings.findChildViewById(rootView, id);
      if (sumupFiscalizationInfo == null) {
        break missingId;
      }

      id = R.id.taxesListView;
      FullHeightListView taxesListView = ViewBindings.findChildViewById(rootView, id);
      if (taxesListView == null) {
        break missingId;
      }

      id = R.id.tipsItem;
      TextViewFormItem tipsItem = ViewBindings.findChildViewById(rootView, id);
      if (tipsItem == null) {
        break missingId;
      }

      id = R.id.tipsListView;
      FullHeightListView tipsListView = ViewBindings.findChildViewById(rootView, id);
      if (tipsListView == null) {
        break missingId;
      }

      id = R.id.tipsTitleTextView;
      TextView tipsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitleTextView == null) {
        break missingId;
      }

      id = R.id.totalItem;
      TextViewFormItem totalItem = ViewBindings.findChildViewById(rootView, id);
      if (totalItem == null) {
        break missingId;
      }

      return new ViewOrderDetailFooterCompactBinding((LinearLayout) rootView, balanceDueItem,
          discountItem, earnedRewardPointsItem, includedTaxesListView, notesText, paidBalanceItem,
          paymentsListView, redeemedRewardPointsItem, serviceFeeItem, subtotalItem,
          sumupFiscalizationInfo, taxesListView, tipsItem, tipsListView, tipsTitleTextView,
          totalItem);
    }
    // Reached only through a break, so id always belongs to a failed lookup. Only the first
    // missing view is reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
