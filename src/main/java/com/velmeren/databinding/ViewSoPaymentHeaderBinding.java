/*
 * Inflates or wraps the view_so_payment_header layout and keeps typed references to its
 * RelativeLayout root and two TextViews. Both inflate overloads end in bind, which needs both
 * TextViews and throws naming the first one it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ViewSoPaymentHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tipsInfo;

  @NonNull
  public final TextView totalTextView;

  private ViewSoPaymentHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView tipsInfo,
      @NonNull TextView totalTextView) {
    // Set once; getRoot returns it with its concrete RelativeLayout type.
    this.rootView = rootView;
    this.tipsInfo = tipsInfo;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSoPaymentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSoPaymentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the layout's own root and parent supplies only
    // layout params; attaching, if wanted, is the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_so_payment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSoPaymentHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tips_info;
      // tips_info is checked before total_text_view, so with both missing the error names
      // tips_info.
      TextView tipsInfo = ViewBindings.findChildViewById(rootView, id);
      if (tipsInfo == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // Requires a RelativeLayout layout root; a different root type throws ClassCastException.
      return new ViewSoPaymentHeaderBinding((RelativeLayout) rootView, tipsInfo, totalTextView);
    }
    // Reached only by a break, with id set to the view that was not found, e.g.
    // R.id.total_text_view when just that one is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
