/*
 * Binds the special-orders fragment layout. inflate builds the view tree from
 * R.layout.fragment_customer_special_orders and hands its root to bind. bind looks up four
 * required children by id and wraps them, with the root, in an immutable holder. Any missing child
 * makes bind throw before an instance exists, so every public field of a returned binding is
 * non-null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCustomerSpecialOrdersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root: bind passes the cast root both as rootView and as this field.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final GridView specialOrdersGrid;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentCustomerSpecialOrdersBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull TextView emptyView,
      @NonNull TextView headerView, @NonNull GridView specialOrdersGrid,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyView = emptyView;
    this.headerView = headerView;
    this.specialOrdersGrid = specialOrdersGrid;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root is not part of any view
   * hierarchy yet.
   */
  @NonNull
  public static FragmentCustomerSpecialOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerSpecialOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout's own root rather than the
    // parent, which is what bind needs; the root is then attached by hand, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_customer_special_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerSpecialOrdersBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException rather than with the missing-view exception.
    RelativeLayout view = (RelativeLayout) rootView;

    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.header_view;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.special_orders_grid;
      GridView specialOrdersGrid = ViewBindings.findChildViewById(rootView, id);
      if (specialOrdersGrid == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentCustomerSpecialOrdersBinding((RelativeLayout) rootView, view, emptyView,
          headerView, specialOrdersGrid, swipeRefreshLayout);
    }
    // Example: if empty_view is found but header_view is not, id still holds R.id.header_view at
    // the break, so the message names that view's resource in the form package:id/header_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
