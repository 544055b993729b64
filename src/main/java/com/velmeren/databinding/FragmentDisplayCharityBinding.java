/*
 * Binds R.layout.fragment_display_charity, a FrameLayout root whose single required child is a
 * CharityView. inflate builds the tree and passes it to bind, which finds the child by ID. bind
 * throws if the child is missing and otherwise wraps both views.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Charity.CharityView;

public final class FragmentDisplayCharityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CharityView charityView;

  private FragmentDisplayCharityBinding(@NonNull FrameLayout rootView,
      @NonNull CharityView charityView) {
    this.rootView = rootView;
    this.charityView = charityView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplayCharityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null. The root is added with addView after
   * inflation, so the inflated root is what gets bound.
   */
  @NonNull
  public static FragmentDisplayCharityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_charity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplayCharityBinding bind(@NonNull View rootView) {
    // Only one ID is checked, so a failure here always names charityView.
    int id;
    missingId: {
      id = R.id.charityView;
      CharityView charityView = ViewBindings.findChildViewById(rootView, id);
      if (charityView == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout root; any other root type throws ClassCastException.
      return new FragmentDisplayCharityBinding((FrameLayout) rootView, charityView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
