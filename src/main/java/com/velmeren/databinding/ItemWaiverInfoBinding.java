/*
 * Gives typed access to the divider and the two text views of the item_waiver_info layout, whose
 * root is a LinearLayout. Inflating goes through bind. bind checks the divider, then the target
 * text view, then the terms text view, and throws on the first one it cannot find. getRoot returns
 * the root for the caller to attach or display.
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

public final class ItemWaiverInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView waiverTargetTextView;

  @NonNull
  public final TextView waiverTermsTextView;

  private ItemWaiverInfoBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView waiverTargetTextView, @NonNull TextView waiverTermsTextView) {
    this.rootView = rootView;
    this.divider = divider;
    this.waiverTargetTextView = waiverTargetTextView;
    this.waiverTermsTextView = waiverTermsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWaiverInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so the root is not given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWaiverInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_waiver_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWaiverInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      // A root that is not a ViewGroup finds no children, so the error then names the divider,
      // because it is looked up first.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.waiver_target_text_view;
      TextView waiverTargetTextView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTargetTextView == null) {
        break missingId;
      }

      id = R.id.waiver_terms_text_view;
      TextView waiverTermsTextView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTermsTextView == null) {
        break missingId;
      }

      return new ItemWaiverInfoBinding((LinearLayout) rootView, divider, waiverTargetTextView,
          waiverTermsTextView);
    }
    // Reached only through break, with id still set to the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
