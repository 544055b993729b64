/*
 * Connects the employee tip input row, a LinearLayout holding a checkbox and title and value
 * texts, to typed fields. Both inflate overloads end in bind on a detached root that may be added
 * to a parent. bind checks for the checkbox, reuses the root itself as rootContainer, then checks
 * for the two texts. The first missing view is reported by its resource name in a
 * NullPointerException.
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
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;

public final class FormItemEmployeeTipInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  /**
   * Refers to the same object as the root returned by getRoot; it is not a separate child.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private FormItemEmployeeTipInputBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox checkBox, @NonNull LinearLayout rootContainer,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.rootContainer = rootContainer;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemEmployeeTipInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent and no parent-derived layout params; attaching it is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemEmployeeTipInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the parent only supplies layout params; attachment, if wanted,
    // happens once below.
    View root = inflater.inflate(R.layout.form_item_employee_tip_input, parent, false);
    if (attachToParent) {
      // attachToParent true assumes parent is non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemEmployeeTipInputBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // id is set before each search, so after a break it still holds the ID that failed; the root
    // cast below does not change it.
    missingId: {
      id = R.id.check_box;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root cast takes no lookup. If the root is not a LinearLayout, this throws a
      // ClassCastException before the text views are searched.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and rootContainer end
      // up holding the same LinearLayout.
      return new FormItemEmployeeTipInputBinding((LinearLayout) rootView, checkBox, rootContainer,
          titleTextView, valueTextView);
    }
    // For example, a missing value text yields a message ending in ":id/valueTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
