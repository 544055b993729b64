/*
 * Binds the printers list layout, whose root is itself a Form, to typed fields. The inflate
 * overloads create the tree and pass it to bind. bind takes the root as the form, then looks up
 * the list view, the message text, the brand selection button and the refresh layout by id,
 * throwing at the first one that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSettingsPeripheralDevicesPrintersBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  /**
   * This is the same object as rootView: bind looks up no form by id but reuses the root, so this
   * field and getRoot return the same view.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final AppCompatButton selectBrandsButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentSettingsPeripheralDevicesPrintersBinding(@NonNull Form rootView,
      @NonNull Form form, @NonNull ICListView listView, @NonNull TextView messageView,
      @NonNull AppCompatButton selectBrandsButton,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.form = form;
    this.listView = listView;
    this.messageView = messageView;
    this.selectBrandsButton = selectBrandsButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesPrintersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesPrintersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the settings binding, attaching is left to the code below so that the inflater returns
    // the layout's root, which bind requires to be a Form.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_printers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesPrintersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class throws a ClassCastException
      // before any missing-view check runs.
      Form form = (Form) rootView;

      // The four required lookups are checked in this order, and the first null leaves its id in
      // id for the message.
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.select_brands_button;
      AppCompatButton selectBrandsButton = ViewBindings.findChildViewById(rootView, id);
      if (selectBrandsButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentSettingsPeripheralDevicesPrintersBinding((Form) rootView, form, listView,
          messageView, selectBrandsButton, swipeRefreshLayout);
    }
    // Reached only when one of the four lookups returned null. The form cannot be missing, because
    // it is the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
