/*
 * Wraps the item_booking_addons layout, a LinearLayout root holding an AppCompatButton and two
 * TextViews, in a typed object. Inflating goes through the three-argument inflate, which adds the
 * root to parent only on request and then calls bind. bind finds the button, then the label, then
 * the title, and gives up at the first one that is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemBookingAddonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addAddonButton;

  @NonNull
  public final TextView addonsLabel;

  @NonNull
  public final TextView addonsTitle;

  private ItemBookingAddonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addAddonButton, @NonNull TextView addonsLabel,
      @NonNull TextView addonsTitle) {
    this.rootView = rootView;
    this.addAddonButton = addAddonButton;
    this.addonsLabel = addonsLabel;
    this.addonsTitle = addonsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, which leaves the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_booking_addons, parent, false);
    // Adding by hand rather than letting the inflater attach keeps root pointing at the inflated
    // layout. When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingAddonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_addon_button;
      AppCompatButton addAddonButton = ViewBindings.findChildViewById(rootView, id);
      if (addAddonButton == null) {
        break missingId;
      }

      id = R.id.addons_label;
      TextView addonsLabel = ViewBindings.findChildViewById(rootView, id);
      if (addonsLabel == null) {
        break missingId;
      }

      id = R.id.addons_title;
      TextView addonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonsTitle == null) {
        break missingId;
      }

      return new ItemBookingAddonsBinding((LinearLayout) rootView, addAddonButton, addonsLabel,
          addonsTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // which child was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
