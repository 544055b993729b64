/*
 * Binds the fragment_pickup_settings layout, whose root is a Form, to typed fields: three
 * SwitchFormItems, an AppCompatButton and a LinearLayout. inflate builds the tree and hands the
 * root to bind. bind checks five child ids in a fixed order and takes the form field straight from
 * the root, so form and getRoot() return the same object. A missing child stops bind with a
 * NullPointerException naming its id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

/**
 * Instances are made only by bind, so every field refers to views inside the same Form tree.
 */
public final class FragmentPickupSettingsBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final SwitchFormItem deliveryDriverFilterItem;

  @NonNull
  public final SwitchFormItem deliveryProviderItem;

  /**
   * Holds the root itself, not a child; it is never searched for by id.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton loadAllOpenOrdersButton;

  @NonNull
  public final SwitchFormItem printOrdersItem;

  @NonNull
  public final LinearLayout shippingSettingsContainer;

  private FragmentPickupSettingsBinding(@NonNull Form rootView,
      @NonNull SwitchFormItem deliveryDriverFilterItem,
      @NonNull SwitchFormItem deliveryProviderItem, @NonNull Form form,
      @NonNull AppCompatButton loadAllOpenOrdersButton, @NonNull SwitchFormItem printOrdersItem,
      @NonNull LinearLayout shippingSettingsContainer) {
    this.rootView = rootView;
    this.deliveryDriverFilterItem = deliveryDriverFilterItem;
    this.deliveryProviderItem = deliveryProviderItem;
    this.form = form;
    this.loadAllOpenOrdersButton = loadAllOpenOrdersButton;
    this.printOrdersItem = printOrdersItem;
    this.shippingSettingsContainer = shippingSettingsContainer;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, so the caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. A true attachToParent is handled below and needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pickup_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Ids are checked in this order, and id is reassigned before each lookup, so the error
      // reports the earliest missing one. If delivery_provider_item and print_orders_item are both
      // absent, only delivery_provider_item is named.
      id = R.id.delivery_driver_filter_item;
      SwitchFormItem deliveryDriverFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDriverFilterItem == null) {
        break missingId;
      }

      id = R.id.delivery_provider_item;
      SwitchFormItem deliveryProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryProviderItem == null) {
        break missingId;
      }

      // No lookup is made for form, so this step cannot break out. A root that is not a Form
      // throws ClassCastException here, before the later ids are even checked.
      Form form = (Form) rootView;

      id = R.id.load_all_open_orders_button;
      AppCompatButton loadAllOpenOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (loadAllOpenOrdersButton == null) {
        break missingId;
      }

      id = R.id.print_orders_item;
      SwitchFormItem printOrdersItem = ViewBindings.findChildViewById(rootView, id);
      if (printOrdersItem == null) {
        break missingId;
      }

      id = R.id.shipping_settings_container;
      LinearLayout shippingSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingSettingsContainer == null) {
        break missingId;
      }

      // The root is cast again; this is the same object as form, so the binding stores one view in
      // two fields.
      return new FragmentPickupSettingsBinding((Form) rootView, deliveryDriverFilterItem,
          deliveryProviderItem, form, loadAllOpenOrdersButton, printOrdersItem,
          shippingSettingsContainer);
    }
    // Converts the failed numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
