/*
 * Binds item_check_in_service_name, a layout whose root is a single TextView, so serviceTextView
 * and the root are the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemCheckInServiceNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView serviceTextView;

  private ItemCheckInServiceNameBinding(@NonNull TextView rootView,
      @NonNull TextView serviceTextView) {
    this.rootView = rootView;
    this.serviceTextView = serviceTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckInServiceNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params; when attachToParent is true it must be non-null, because
   * addView is then called on it.
   */
  @NonNull
  public static ItemCheckInServiceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_check_in_service_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses the root itself as the service text, with no child lookup; a null rootView throws
   * NullPointerException with the message rootView, and a root that is not a TextView throws
   * ClassCastException at the cast.
   */
  @NonNull
  public static ItemCheckInServiceNameBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView serviceTextView = (TextView) rootView;

    return new ItemCheckInServiceNameBinding((TextView) rootView, serviceTextView);
  }
}
