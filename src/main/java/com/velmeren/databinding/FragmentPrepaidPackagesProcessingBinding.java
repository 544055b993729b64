/*
 * Gives typed access to the prepaid packages processing layout, whose only bound child is a
 * TextView under a LinearLayout root. inflate builds R.layout.fragment_prepaid_packages_processing
 * and passes the root to bind, which finds statusTextView by id and wraps both views, or throws if
 * that view is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentPrepaidPackagesProcessingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusTextView;

  private FragmentPrepaidPackagesProcessingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrepaidPackagesProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrepaidPackagesProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the layout root and not parent. parent only lends
    // layout parameters, and addView does the attaching.
    View root = inflater.inflate(R.layout.fragment_prepaid_packages_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrepaidPackagesProcessingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentPrepaidPackagesProcessingBinding((LinearLayout) rootView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With a single lookup, reaching this line always means statusTextView was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
