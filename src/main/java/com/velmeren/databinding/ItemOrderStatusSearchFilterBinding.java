/*
 * Gives typed access to the two children of the item_order_status_search_filter layout, a
 * MaterialGlyphView and a TextView under a LinearLayout root. inflate creates the tree, optionally
 * adds it to a parent, and then calls bind; bind requires both views and throws a
 * NullPointerException that names whichever is found missing first.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOrderStatusSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView icon;

  @NonNull
  public final TextView text1;

  private ItemOrderStatusSearchFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView icon, @NonNull TextView text1) {
    this.rootView = rootView;
    this.icon = icon;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderStatusSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderStatusSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only provides layout params; attaching is left to the addView call.
    View root = inflater.inflate(R.layout.item_order_status_search_filter, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderStatusSearchFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID comes from the app's own resources, while the next lookup uses a platform ID.
      id = R.id.icon;
      MaterialGlyphView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // android.R.id.text1 is a framework ID. If it is missing, the message shows its name under
      // the android package rather than the app package.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemOrderStatusSearchFilterBinding((LinearLayout) rootView, icon, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
