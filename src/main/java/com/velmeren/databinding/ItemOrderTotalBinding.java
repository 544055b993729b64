/*
 * Holds typed references to the four children of the item_order_total layout, whose root is a
 * RelativeLayout: a ProgressBar, a MaterialGlyphButton and two TextViews. inflate creates the
 * layout, optionally attaches it, and then calls bind; bind can also be given an existing root.
 * Each ID is looked up in order, and the first one without a matching descendant aborts with a
 * NullPointerException carrying its resource name, so a returned binding has all four fields set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemOrderTotalBinding implements ViewBinding {
  /**
   * getRoot returns this as a RelativeLayout, and bind casts its argument to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar chargeButtonProgressBar;

  @NonNull
  public final MaterialGlyphButton expandOrderTotalsButton;

  @NonNull
  public final TextView totalNameTextView;

  @NonNull
  public final TextView totalSumTextView;

  /**
   * Private, so instances exist only through bind, which has already ruled out null views.
   */
  private ItemOrderTotalBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar chargeButtonProgressBar,
      @NonNull MaterialGlyphButton expandOrderTotalsButton, @NonNull TextView totalNameTextView,
      @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.chargeButtonProgressBar = chargeButtonProgressBar;
    this.expandOrderTotalsButton = expandOrderTotalsButton;
    this.totalNameTextView = totalNameTextView;
    this.totalSumTextView = totalSumTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderTotalBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. A given parent only determines the layout params
    // of the root.
    View root = inflater.inflate(R.layout.item_order_total, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderTotalBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break exits with the ID that failed to resolve.
    missingId: {
      id = R.id.chargeButtonProgressBar;
      ProgressBar chargeButtonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chargeButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.expandOrderTotalsButton;
      MaterialGlyphButton expandOrderTotalsButton = ViewBindings.findChildViewById(rootView, id);
      if (expandOrderTotalsButton == null) {
        break missingId;
      }

      id = R.id.totalNameTextView;
      TextView totalNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalNameTextView == null) {
        break missingId;
      }

      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast fails if the root is not a
      // RelativeLayout.
      return new ItemOrderTotalBinding((RelativeLayout) rootView, chargeButtonProgressBar,
          expandOrderTotalsButton, totalNameTextView, totalSumTextView);
    }
    // Converts the failing ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
