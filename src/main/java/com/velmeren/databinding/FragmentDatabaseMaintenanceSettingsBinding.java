/*
 * Binds the database maintenance settings screen: a ScrollView holding a Form with one
 * DateFormItem and five NumberInputFormItem views. inflate builds
 * R.layout.fragment_database_maintenance_settings and hands the root to bind. bind looks up the
 * seven children by id in a fixed order and returns them in an immutable holder. The first child
 * not found ends the lookups and raises an exception naming it, so a returned binding has every
 * field set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;

public final class FragmentDatabaseMaintenanceSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberInputFormItem appointmentsItem;

  @NonNull
  public final Form form;

  @NonNull
  public final DateFormItem maintenanceTimeItem;

  @NonNull
  public final NumberInputFormItem messagesItem;

  @NonNull
  public final NumberInputFormItem onHoldOrdersItem;

  @NonNull
  public final NumberInputFormItem ordersItem;

  @NonNull
  public final NumberInputFormItem rebootFrequencyItem;

  /**
   * Refers to the same ScrollView as the root; bind sets it by cast rather than by looking up an
   * id.
   */
  @NonNull
  public final ScrollView scrollContainer;

  private FragmentDatabaseMaintenanceSettingsBinding(@NonNull ScrollView rootView,
      @NonNull NumberInputFormItem appointmentsItem, @NonNull Form form,
      @NonNull DateFormItem maintenanceTimeItem, @NonNull NumberInputFormItem messagesItem,
      @NonNull NumberInputFormItem onHoldOrdersItem, @NonNull NumberInputFormItem ordersItem,
      @NonNull NumberInputFormItem rebootFrequencyItem, @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.appointmentsItem = appointmentsItem;
    this.form = form;
    this.maintenanceTimeItem = maintenanceTimeItem;
    this.messagesItem = messagesItem;
    this.onHoldOrdersItem = onHoldOrdersItem;
    this.ordersItem = ordersItem;
    this.rebootFrequencyItem = rebootFrequencyItem;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatabaseMaintenanceSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatabaseMaintenanceSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout root itself; attaching it to the parent
    // happens next, and the parent must be non-null when attachment is requested.
    View root = inflater.inflate(R.layout.fragment_database_maintenance_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatabaseMaintenanceSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, and that order decides which view is
      // reported when several are missing: with form and orders_item both absent, the message
      // names form.
      id = R.id.appointments_item;
      NumberInputFormItem appointmentsItem = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsItem == null) {
        break missingId;
      }

      // The Form here is a descendant found by id, not the root, which is the ScrollView.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.maintenance_time_item;
      DateFormItem maintenanceTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTimeItem == null) {
        break missingId;
      }

      id = R.id.messages_item;
      NumberInputFormItem messagesItem = ViewBindings.findChildViewById(rootView, id);
      if (messagesItem == null) {
        break missingId;
      }

      id = R.id.on_hold_orders_item;
      NumberInputFormItem onHoldOrdersItem = ViewBindings.findChildViewById(rootView, id);
      if (onHoldOrdersItem == null) {
        break missingId;
      }

      id = R.id.orders_item;
      NumberInputFormItem ordersItem = ViewBindings.findChildViewById(rootView, id);
      if (ordersItem == null) {
        break missingId;
      }

      id = R.id.reboot_frequency_item;
      NumberInputFormItem rebootFrequencyItem = ViewBindings.findChildViewById(rootView, id);
      if (rebootFrequencyItem == null) {
        break missingId;
      }

      // The root is cast instead of looked up by id, so a root that is not a ScrollView throws
      // ClassCastException only after all seven lookups have passed.
      ScrollView scrollContainer = (ScrollView) rootView;

      return new FragmentDatabaseMaintenanceSettingsBinding((ScrollView) rootView, appointmentsItem,
          form, maintenanceTimeItem, messagesItem, onHoldOrdersItem, ordersItem,
          rebootFrequencyItem, scrollContainer);
    }
    // Reached only through a break; id then holds the id whose lookup returned null, and
    // getResourceName turns it into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
