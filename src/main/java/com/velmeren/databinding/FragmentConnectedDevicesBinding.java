/*
 * Binds the fragment_connected_devices layout, rooted at a ScrollView, to an empty-state TextView,
 * a RecyclerView and the ScrollView itself. inflate builds the tree and passes the root to bind.
 * bind searches for the two child ids in turn and throws a NullPointerException naming the first
 * one missing. It takes scrollContainer directly from the root with no lookup.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentConnectedDevicesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView emptyStateTextView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * scrollContainer and rootView end up as the same ScrollView object, so getRoot and
   * scrollContainer return one view.
   */
  @NonNull
  public final ScrollView scrollContainer;

  private FragmentConnectedDevicesBinding(@NonNull ScrollView rootView,
      @NonNull TextView emptyStateTextView, @NonNull RecyclerView recyclerView,
      @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.emptyStateTextView = emptyStateTextView;
    this.recyclerView = recyclerView;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the root is added by
    // parent.addView rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_connected_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectedDevicesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Only the two child ids can break out of this block; for example, a tree with
    // empty_state_text_view but no recycler_view reports R.id.recycler_view.
    missingId: {
      id = R.id.empty_state_text_view;
      TextView emptyStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for, so this reference can never be
      // reported missing. The cast fails with a ClassCastException if the root is not a
      // ScrollView.
      ScrollView scrollContainer = (ScrollView) rootView;

      // The same root is passed twice, once as the binding's root and once as scrollContainer.
      return new FragmentConnectedDevicesBinding((ScrollView) rootView, emptyStateTextView,
          recyclerView, scrollContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the full resource name of the id that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
