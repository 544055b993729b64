/*
 * Binds the fragment_delivery_orders layout, rooted in a LinearLayout, to a ListView and an
 * OptionFormItem, both of them required. Both inflate overloads lead to bind. bind checks listView
 * first and order_status_option_item second, and throws a NullPointerException that names the
 * first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentDeliveryOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once constructed, because bind rejects a layout that lacks this view.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final OptionFormItem orderStatusOptionItem;

  private FragmentDeliveryOrdersBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull OptionFormItem orderStatusOptionItem) {
    this.rootView = rootView;
    this.listView = listView;
    this.orderStatusOptionItem = orderStatusOptionItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout's own root. Attachment follows
    // only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_delivery_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryOrdersBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Checked second, so this view is reported missing only when listView was found.
      id = R.id.order_status_option_item;
      OptionFormItem orderStatusOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusOptionItem == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type throws ClassCastException here.
      return new FragmentDeliveryOrdersBinding((LinearLayout) rootView, listView,
          orderStatusOptionItem);
    }
    // Turns the failed numeric id into its resource name, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
