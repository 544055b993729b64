/*
 * Binds the order item list layout: a LinearLayout root with an ICListView and a ScannerSearchBar
 * beneath it. The inflate overloads inflate R.layout.fragment_order_item_list and pass the root to
 * bind. bind looks up both ids in order and builds the binding, or throws naming the first id it
 * could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentOrderItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView orderItemListView;

  @NonNull
  public final ScannerSearchBar scannerSearchBar;

  private FragmentOrderItemListBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView orderItemListView, @NonNull ScannerSearchBar scannerSearchBar) {
    this.rootView = rootView;
    this.orderItemListView = orderItemListView;
    this.scannerSearchBar = scannerSearchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_item_list, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here, so pass a parent
    // whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderItemListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.orderItemListView;
      ICListView orderItemListView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemListView == null) {
        break missingId;
      }

      // This is reached only when orderItemListView was found; if both views are missing, the
      // message names orderItemListView, not this one.
      id = R.id.scannerSearchBar;
      ScannerSearchBar scannerSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (scannerSearchBar == null) {
        break missingId;
      }

      return new FragmentOrderItemListBinding((LinearLayout) rootView, orderItemListView,
          scannerSearchBar);
    }
    // The local String shares the block label's name without conflict, because labels and
    // variables are separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
