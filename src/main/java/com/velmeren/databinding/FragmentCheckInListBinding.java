/*
 * Binds the fragment_check_in_list layout, whose root is a UserInterceptFrameLayout, to its single
 * required ICListView. inflate builds the tree and passes it to bind, which either finds the list
 * and returns a binding or throws a NullPointerException naming the id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentCheckInListBinding implements ViewBinding {
  /**
   * getRoot returns this with its UserInterceptFrameLayout type, so callers need no cast to use it
   * as one.
   */
  @NonNull
  private final UserInterceptFrameLayout rootView;

  @NonNull
  public final ICListView listView;

  private FragmentCheckInListBinding(@NonNull UserInterceptFrameLayout rootView,
      @NonNull ICListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public UserInterceptFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckInListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckInListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added by
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_check_in_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckInListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.listView;
      // Only one id is searched, so a failure here always reports R.id.listView.
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the root given to bind is not a
      // UserInterceptFrameLayout.
      return new FragmentCheckInListBinding((UserInterceptFrameLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
