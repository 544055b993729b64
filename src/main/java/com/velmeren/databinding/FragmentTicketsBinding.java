/*
 * Binds the tickets screen: a header-and-footer grid and an included search section that gets its
 * own nested ViewOrdersSearchBinding. bind finds the grid, then finds the search root and passes
 * it to the nested binding's bind, so that binding's own lookups run as part of this call.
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
import com.velmeren.UI.Shared.Components.GridViewWithHeaderAndFooter;

public final class FragmentTicketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridViewWithHeaderAndFooter listView;

  /**
   * This is not a View but the binding for the included search layout; its views are reached
   * through this object's fields and its getRoot.
   */
  @NonNull
  public final ViewOrdersSearchBinding searchView;

  private FragmentTicketsBinding(@NonNull LinearLayout rootView,
      @NonNull GridViewWithHeaderAndFooter listView, @NonNull ViewOrdersSearchBinding searchView) {
    this.rootView = rootView;
    this.listView = listView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTicketsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.listView;
      GridViewWithHeaderAndFooter listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.search_view;
      // Looked up as a plain View because it is the root of an included layout, which is then
      // wrapped by the nested binding.
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }
      ViewOrdersSearchBinding binding_searchView = ViewOrdersSearchBinding.bind(searchView);

      // The LinearLayout cast comes last, after both children are resolved.
      return new FragmentTicketsBinding((LinearLayout) rootView, listView, binding_searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
