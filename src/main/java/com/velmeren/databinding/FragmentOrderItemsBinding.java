/*
 * Binds the order items layout: a LinearLayout root holding a framework ListView and a hint
 * TextView. inflate inflates R.layout.fragment_order_items and calls bind, which resolves listView
 * and then topHintTextView, throwing for the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentOrderItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a plain android.widget.ListView, whereas FragmentOrderListBinding binds the same
   * listView id as an ICListView; each binding looks the id up only inside its own layout.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView topHintTextView;

  private FragmentOrderItemsBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull TextView topHintTextView) {
    this.rootView = rootView;
    this.listView = listView;
    this.topHintTextView = topHintTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root that bind searches and
    // casts.
    View root = inflater.inflate(R.layout.fragment_order_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.topHintTextView;
      TextView topHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (topHintTextView == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentOrderItemsBinding((LinearLayout) rootView, listView, topHintTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
