/*
 * Builds a typed holder for the load test data settings layout, which sits under a ScrollView root
 * and contains a Form, nine NumberInputFormItem fields, one SwitchFormItem and a generate Button.
 * The inflate overloads feed bind, which looks up twelve ids in order and throws an exception
 * naming the first missing one. The scrollContainer field is not looked up; it is the root itself,
 * so it always refers to the same object as rootView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentLoadTestDataSettingsBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it, and scrollContainer holds the same ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberInputFormItem bookingsItem;

  @NonNull
  public final NumberInputFormItem bookingsWeeksBackItem;

  @NonNull
  public final NumberInputFormItem bookingsWeeksForwardItem;

  @NonNull
  public final Form form;

  @NonNull
  public final Button generateButton;

  @NonNull
  public final SwitchFormItem includeDiscountsItem;

  @NonNull
  public final NumberInputFormItem maxItemsItem;

  @NonNull
  public final NumberInputFormItem newCustomersItem;

  @NonNull
  public final NumberInputFormItem onHoldPercentItem;

  @NonNull
  public final NumberInputFormItem orderWeeksBackItem;

  @NonNull
  public final NumberInputFormItem ordersItem;

  @NonNull
  public final NumberInputFormItem refundsPercentItem;

  /**
   * Same object as rootView, because bind passes the cast root for both parameters; it can never
   * be missing.
   */
  @NonNull
  public final ScrollView scrollContainer;

  /**
   * Private, so bind is the only caller; the values are stored unchecked because bind has already
   * rejected nulls.
   */
  private FragmentLoadTestDataSettingsBinding(@NonNull ScrollView rootView,
      @NonNull NumberInputFormItem bookingsItem,
      @NonNull NumberInputFormItem bookingsWeeksBackItem,
      @NonNull NumberInputFormItem bookingsWeeksForwardItem, @NonNull Form form,
      @NonNull Button generateButton, @NonNull SwitchFormItem includeDiscountsItem,
      @NonNull NumberInputFormItem maxItemsItem, @NonNull NumberInputFormItem newCustomersItem,
      @NonNull NumberInputFormItem onHoldPercentItem,
      @NonNull NumberInputFormItem orderWeeksBackItem, @NonNull NumberInputFormItem ordersItem,
      @NonNull NumberInputFormItem refundsPercentItem, @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.bookingsItem = bookingsItem;
    this.bookingsWeeksBackItem = bookingsWeeksBackItem;
    this.bookingsWeeksForwardItem = bookingsWeeksForwardItem;
    this.form = form;
    this.generateButton = generateButton;
    this.includeDiscountsItem = includeDiscountsItem;
    this.maxItemsItem = maxItemsItem;
    this.newCustomersItem = newCustomersItem;
    this.onHoldPercentItem = onHoldPercentItem;
    this.orderWeeksBackItem = orderWeeksBackItem;
    this.ordersItem = ordersItem;
    this.refundsPercentItem = refundsPercentItem;
    this.scrollContainer = scrollContainer;
  }

  /**
   * Returns the ScrollView root, the same reference as scrollContainer.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is left unattached and without container layout params.
   */
  @NonNull
  public static FragmentLoadTestDataSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadTestDataSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that root is the inflated ScrollView rather than the parent;
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_load_test_data_settings, parent, false);
    // Parent is dereferenced in this branch, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's ScrollView root; twelve child ids are checked below it, and the
   * root is then reused as the scroll container.
   */
  @NonNull
  public static FragmentLoadTestDataSettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path can report the id that failed.
    int id;
    // Any null lookup breaks out of this labeled block, which skips the return and leads to the
    // exception below.
    missingId: {
      id = R.id.bookings_item;
      NumberInputFormItem bookingsItem = ViewBindings.findChildViewById(rootView, id);
      if (bookingsItem == null) {
        break missingId;
      }

      id = R.id.bookings_weeks_back_item;
      NumberInputFormItem bookingsWeeksBackItem = ViewBindings.findChildViewById(rootView, id);
      if (bookingsWeeksBackItem == null) {
        break missingId;
      }

      id = R.id.bookings_weeks_forward_item;
      NumberInputFormItem bookingsWeeksForwardItem = ViewBindings.findChildViewById(rootView, id);
      if (bookingsWeeksForwardItem == null) {
        break missingId;
      }

      // Ids are checked in alphabetical order, so with both form and refunds_percent_item missing,
      // the error names form.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.generate_button;
      Button generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.include_discounts_item;
      SwitchFormItem includeDiscountsItem = ViewBindings.findChildViewById(rootView, id);
      if (includeDiscountsItem == null) {
        break missingId;
      }

      id = R.id.max_items_item;
      NumberInputFormItem maxItemsItem = ViewBindings.findChildViewById(rootView, id);
      if (maxItemsItem == null) {
        break missingId;
      }

      id = R.id.new_customers_item;
      NumberInputFormItem newCustomersItem = ViewBindings.findChildViewById(rootView, id);
      if (newCustomersItem == null) {
        break missingId;
      }

      id = R.id.on_hold_percent_item;
      NumberInputFormItem onHoldPercentItem = ViewBindings.findChildViewById(rootView, id);
      if (onHoldPercentItem == null) {
        break missingId;
      }

      id = R.id.order_weeks_back_item;
      NumberInputFormItem orderWeeksBackItem = ViewBindings.findChildViewById(rootView, id);
      if (orderWeeksBackItem == null) {
        break missingId;
      }

      id = R.id.orders_item;
      NumberInputFormItem ordersItem = ViewBindings.findChildViewById(rootView, id);
      if (ordersItem == null) {
        break missingId;
      }

      id = R.id.refunds_percent_item;
      NumberInputFormItem refundsPercentItem = ViewBindings.findChildViewById(rootView, id);
      if (refundsPercentItem == null) {
        break missingId;
      }

      // Not a lookup: the root itself serves as the scroll container, so this step cannot fail on
      // a missing view; a root of another type throws ClassCastException here, before the
      // constructor runs.
      ScrollView scrollContainer = (ScrollView) rootView;

      // Reached only when all twelve lookups found a view.
      return new FragmentLoadTestDataSettingsBinding((ScrollView) rootView, bookingsItem,
          bookingsWeeksBackItem, bookingsWeeksForwardItem, form, generateButton,
          includeDiscountsItem, maxItemsItem, newCustomersItem, onHoldPercentItem,
          orderWeeksBackItem, ordersItem, refundsPercentItem, scrollContainer);
    }
    // getResourceName gives the full name of the id from the failed step; for example, if
    // bookings_item is present but bookings_weeks_back_item is missing, that second id is the one
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException at bind time rather than later
    // through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
