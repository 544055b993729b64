/*
 * Gives typed, final references to the item_boarding_summary layout, whose root is a LinearLayout.
 * The inflate overloads build the tree and pass it to bind. bind looks up seven children by ID in
 * a fixed order and takes the container field from the root itself rather than by lookup. A
 * missing child throws with its resource name, so a returned binding has no null field.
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
import com.velmeren.UI.Shared.Controls.FA6GlyphView;

public final class ItemBoardingSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkInTextView;

  @NonNull
  public final TextView checkedOutTextView;

  /**
   * Same object as rootView, because bind assigns it from the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FA6GlyphView iconView;

  @NonNull
  public final TextView overnightTextView;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView serviceTypeTextView;

  @NonNull
  public final TextView totalTextView;

  private ItemBoardingSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkInTextView, @NonNull TextView checkedOutTextView,
      @NonNull LinearLayout container, @NonNull FA6GlyphView iconView,
      @NonNull TextView overnightTextView, @NonNull LinearLayout row,
      @NonNull TextView serviceTypeTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.checkInTextView = checkInTextView;
    this.checkedOutTextView = checkedOutTextView;
    this.container = container;
    this.iconView = iconView;
    this.overnightTextView = overnightTextView;
    this.row = row;
    this.serviceTypeTextView = serviceTypeTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Attaching is done after inflation so the
   * view handed to bind is the layout's root, not the parent.
   */
  @NonNull
  public static ItemBoardingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_boarding_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks here to the error
    // path with that ID, and only a full set of views reaches the return.
    missingId: {
      id = R.id.check_in_text_view;
      TextView checkInTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInTextView == null) {
        break missingId;
      }

      id = R.id.checked_out_text_view;
      TextView checkedOutTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutTextView == null) {
        break missingId;
      }

      // container is the root itself, taken by cast instead of a lookup, because findChildViewById
      // searches only the views under rootView. The cast throws ClassCastException here, before
      // the remaining lookups, if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.icon_view;
      FA6GlyphView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.overnight_text_view;
      TextView overnightTextView = ViewBindings.findChildViewById(rootView, id);
      if (overnightTextView == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.service_type_text_view;
      TextView serviceTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the root field and container hold the same
      // LinearLayout.
      return new ItemBoardingSummaryBinding((LinearLayout) rootView, checkInTextView,
          checkedOutTextView, container, iconView, overnightTextView, row, serviceTypeTextView,
          totalTextView);
    }
    // Converts the failed ID into its full resource name so the exception message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
