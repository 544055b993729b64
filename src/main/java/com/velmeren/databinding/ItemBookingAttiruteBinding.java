/*
 * Binds the item_booking_attirute layout, whose LinearLayout root holds two TextViews, to a typed
 * object. inflate builds the tree, optionally attaches it to a parent and passes it to bind. bind
 * also accepts a tree from elsewhere; it requires both TextViews below the root and throws a
 * NullPointerException naming the first one that is absent.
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

public final class ItemBookingAttiruteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attributeTextView;

  @NonNull
  public final TextView titleTextView;

  private ItemBookingAttiruteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView attributeTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.attributeTextView = attributeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingAttiruteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingAttiruteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can give root matching layout parameters. The false
    // flag keeps the return value as the layout root rather than parent.
    View root = inflater.inflate(R.layout.item_booking_attirute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingAttiruteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.attribute_text_view;
      TextView attributeTextView = ViewBindings.findChildViewById(rootView, id);
      if (attributeTextView == null) {
        break missingId;
      }

      // Reached only when the attribute view was found. If this lookup fails, id now holds
      // R.id.title_text_view for the message.
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ItemBookingAttiruteBinding((LinearLayout) rootView, attributeTextView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
