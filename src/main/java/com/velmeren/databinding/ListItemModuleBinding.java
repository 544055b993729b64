/*
 * Binds the list_item_module row layout: a LinearLayout root holding a badge text, a
 * MaterialGlyphView icon and a label text. Callers either inflate, which creates the views and
 * then calls bind, or call bind on an existing row view. bind finds the three children by ID and
 * fails at once if any is absent, so every field is non-null once an instance exists.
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

public final class ListItemModuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badge1;

  @NonNull
  public final MaterialGlyphView iconView;

  @NonNull
  public final TextView textView;

  private ListItemModuleBinding(@NonNull LinearLayout rootView, @NonNull TextView badge1,
      @NonNull MaterialGlyphView iconView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.badge1 = badge1;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the view is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately after inflating keeps root pointing at the row itself rather than at
    // parent, which is what LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.list_item_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemModuleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.badge1;
      TextView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.iconView;
      MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed; a root of another type
      // throws ClassCastException here.
      return new ListItemModuleBinding((LinearLayout) rootView, badge1, iconView, textView);
    }
    // id still holds the ID that failed, so if badge1 and textView are both absent the message
    // names only badge1, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
