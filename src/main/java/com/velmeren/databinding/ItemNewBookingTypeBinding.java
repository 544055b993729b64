/*
 * Gives typed access to item_new_booking_type. Inflate builds the tree from that layout, and bind
 * finds an FA6GlyphView icon and a TextView by id under the root. Bind wraps them with the root or
 * throws at the first missing one.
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

public final class ItemNewBookingTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FA6GlyphView icon;

  @NonNull
  public final TextView text;

  private ItemNewBookingTypeBinding(@NonNull LinearLayout rootView, @NonNull FA6GlyphView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewBookingTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching: the root's layout_ attributes from the XML get no
    // parent-built LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewBookingTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_new_booking_type, parent, false);
    // Attaching is done here instead of by the inflater so that bind receives the inflated root,
    // not the parent. The parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewBookingTypeBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    missingId: {
      id = R.id.icon;
      FA6GlyphView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemNewBookingTypeBinding((LinearLayout) rootView, icon, text);
    }
    // Example: if R.id.text is absent, icon is found first and id stays R.id.text. The message
    // then ends with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
