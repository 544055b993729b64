/*
 * Gives typed access to the views of the item_walk_in_customer_serivice_provider layout. These are
 * a check box and two containers, two text views for customer name and wait time, two
 * OptionFormItem views and three TextViewFormItem views. The inflate methods load the layout and
 * pass its root to bind. bind finds all ten views in a fixed order or throws on the first one
 * missing. The resulting object only holds these references, and getRoot returns the LinearLayout
 * root.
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
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class ItemWalkInCustomerSeriviceProviderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own MaterialCheckBox, so a check box of another class under this id fails
   * the cast in bind.
   */
  @NonNull
  public final MaterialCheckBox appointmentCheckBox;

  /**
   * A LinearLayout below the root, separate from providerProductContainer. Both must be present
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout appointmentContainer;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView customerWaitTimeTextView;

  /**
   * Typed as OptionFormItem. The field name is kept exactly as spelled, since bind and callers
   * refer to it by this name.
   */
  @NonNull
  public final OptionFormItem productServicesOptionFromItem;

  @NonNull
  public final LinearLayout providerProductContainer;

  /**
   * Typed as TextViewFormItem, like serviceTextViewFormItem and timeTextViewFormItem. A plain
   * TextView under this id would fail the cast in bind.
   */
  @NonNull
  public final TextViewFormItem providerTextViewFormItem;

  @NonNull
  public final OptionFormItem serviceProvidersOptionFromItem;

  @NonNull
  public final TextViewFormItem serviceTextViewFormItem;

  @NonNull
  public final TextViewFormItem timeTextViewFormItem;

  private ItemWalkInCustomerSeriviceProviderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox appointmentCheckBox,
      @NonNull LinearLayout appointmentContainer, @NonNull TextView customerNameTextView,
      @NonNull TextView customerWaitTimeTextView,
      @NonNull OptionFormItem productServicesOptionFromItem,
      @NonNull LinearLayout providerProductContainer,
      @NonNull TextViewFormItem providerTextViewFormItem,
      @NonNull OptionFormItem serviceProvidersOptionFromItem,
      @NonNull TextViewFormItem serviceTextViewFormItem,
      @NonNull TextViewFormItem timeTextViewFormItem) {
    this.rootView = rootView;
    this.appointmentCheckBox = appointmentCheckBox;
    this.appointmentContainer = appointmentContainer;
    this.customerNameTextView = customerNameTextView;
    this.customerWaitTimeTextView = customerWaitTimeTextView;
    this.productServicesOptionFromItem = productServicesOptionFromItem;
    this.providerProductContainer = providerProductContainer;
    this.providerTextViewFormItem = providerTextViewFormItem;
    this.serviceProvidersOptionFromItem = serviceProvidersOptionFromItem;
    this.serviceTextViewFormItem = serviceTextViewFormItem;
    this.timeTextViewFormItem = timeTextViewFormItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalkInCustomerSeriviceProviderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalkInCustomerSeriviceProviderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns the layout's own root rather than the parent. The
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.item_walk_in_customer_serivice_provider, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalkInCustomerSeriviceProviderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ten lookups in declaration order. If the row lacks both customerWaitTimeTextView and
    // timeTextViewFormItem, the block is left at the fourth lookup, and only the wait time view is
    // reported.
    missingId: {
      id = R.id.appointment_check_box;
      // The result is cast to MaterialCheckBox on assignment. A different class under this id
      // throws ClassCastException instead of the missing-view error.
      MaterialCheckBox appointmentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCheckBox == null) {
        break missingId;
      }

      id = R.id.appointmentContainer;
      LinearLayout appointmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (appointmentContainer == null) {
        break missingId;
      }

      id = R.id.customerNameTextView;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.customerWaitTimeTextView;
      TextView customerWaitTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerWaitTimeTextView == null) {
        break missingId;
      }

      id = R.id.productServicesOptionFromItem;
      // Looks up by R.id.productServicesOptionFromItem exactly as spelled. A layout id spelled any
      // other way is not found here.
      OptionFormItem productServicesOptionFromItem = ViewBindings.findChildViewById(rootView, id);
      if (productServicesOptionFromItem == null) {
        break missingId;
      }

      id = R.id.providerProductContainer;
      LinearLayout providerProductContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerProductContainer == null) {
        break missingId;
      }

      id = R.id.providerTextViewFormItem;
      TextViewFormItem providerTextViewFormItem = ViewBindings.findChildViewById(rootView, id);
      if (providerTextViewFormItem == null) {
        break missingId;
      }

      id = R.id.serviceProvidersOptionFromItem;
      OptionFormItem serviceProvidersOptionFromItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceProvidersOptionFromItem == null) {
        break missingId;
      }

      id = R.id.serviceTextViewFormItem;
      TextViewFormItem serviceTextViewFormItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceTextViewFormItem == null) {
        break missingId;
      }

      id = R.id.timeTextViewFormItem;
      TextViewFormItem timeTextViewFormItem = ViewBindings.findChildViewById(rootView, id);
      if (timeTextViewFormItem == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. Any other root class throws ClassCastException after all
      // ten lookups have passed.
      return new ItemWalkInCustomerSeriviceProviderBinding((LinearLayout) rootView,
          appointmentCheckBox, appointmentContainer, customerNameTextView, customerWaitTimeTextView,
          productServicesOptionFromItem, providerProductContainer, providerTextViewFormItem,
          serviceProvidersOptionFromItem, serviceTextViewFormItem, timeTextViewFormItem);
    }
    // Reached only through break. id holds the first lookup that returned null, and
    // getResourceName turns it into package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
