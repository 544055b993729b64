/*
 * Binds the view_walk_in_service_repeipt_footer layout, a LinearLayout root with two required
 * children: a nested LinearLayout and a TextView. inflate produces the tree and calls bind, which
 * finds both ids before building the binding, or throws NullPointerException naming the one that
 * is absent.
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

public final class ViewWalkInServiceRepeiptFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout child, not a text view. Its id is customer_notes_layout.
   */
  @NonNull
  public final LinearLayout customerNotesLayout;

  @NonNull
  public final TextView employeeNameTextView;

  private ViewWalkInServiceRepeiptFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customerNotesLayout, @NonNull TextView employeeNameTextView) {
    this.rootView = rootView;
    this.customerNotesLayout = customerNotesLayout;
    this.employeeNameTextView = employeeNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWalkInServiceRepeiptFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWalkInServiceRepeiptFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the LinearLayout root is returned. It is added to parent
    // afterwards if requested, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_walk_in_service_repeipt_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWalkInServiceRepeiptFooterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // customer_notes_layout is checked first. If both children are absent, only that id appears in
    // the exception.
    missingId: {
      id = R.id.customer_notes_layout;
      LinearLayout customerNotesLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerNotesLayout == null) {
        break missingId;
      }

      id = R.id.employee_name_text_view;
      TextView employeeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeNameTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new ViewWalkInServiceRepeiptFooterBinding((LinearLayout) rootView,
          customerNotesLayout, employeeNameTextView);
    }
    // Reached only when a lookup returned null. id is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
