/*
 * Gathers the fragment_appointments layout into one object whose root is a RelativeLayout. It
 * holds four children found by id and also stores the root itself a second time under its own
 * name. The inflate overloads lead into bind, which returns a binding only when every id lookup
 * succeeds, and otherwise throws naming the first missing id.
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

public final class FragmentAppointmentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView appointmentsGrid;

  /**
   * Holds the same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentAppointmentsBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView appointmentsGrid, @NonNull RelativeLayout contentLayout,
      @NonNull TextView emptyView, @NonNull TextView headerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appointmentsGrid = appointmentsGrid;
    this.contentLayout = contentLayout;
    this.emptyView = emptyView;
    this.headerView = headerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the RelativeLayout root is returned. parent only shapes its
    // layout parameters, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_appointments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentsBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      // id is set before each lookup, so a break reports the view that was actually missing.
      id = R.id.appointments_grid;
      GridView appointmentsGrid = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsGrid == null) {
        break missingId;
      }

      // contentLayout is the root itself, so no lookup is made and it cannot be missing. id
      // therefore still holds appointments_grid, but that lookup has already succeeded.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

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

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // contentLayout and the first argument are the same object, cast twice. Either cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new FragmentAppointmentsBinding((RelativeLayout) rootView, appointmentsGrid,
          contentLayout, emptyView, headerView, swipeRefreshLayout);
    }
    // Only reached through a break. The id becomes its resource name for the thrown
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
