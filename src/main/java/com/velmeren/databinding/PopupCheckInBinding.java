/*
 * Binds the popup_check_in layout, whose root is a LinearLayout, and exposes the FrameLayout
 * checkInFragmentContainer found inside it. inflate builds the tree from the layout resource and
 * delegates to bind, while bind alone can wrap a view tree that already exists. In both paths the
 * holder is created only after the lookup succeeds.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class PopupCheckInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout checkInFragmentContainer;

  private PopupCheckInBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout checkInFragmentContainer) {
    this.rootView = rootView;
    this.checkInFragmentContainer = checkInFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back unattached and with no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_check_in, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCheckInBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.checkInFragmentContainer;
      FrameLayout checkInFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkInFragmentContainer == null) {
        break missingId;
      }

      return new PopupCheckInBinding((LinearLayout) rootView, checkInFragmentContainer);
    }
    // Converts the id that failed into its full resource name so the NullPointerException message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
