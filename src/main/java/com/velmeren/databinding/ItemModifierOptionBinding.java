/*
 * Gives typed access to the views of item_modifier_option. Bind looks up the check glyph and the
 * name text by id beneath the inflated root and wraps them with it. If either is missing, it
 * throws naming the first id not found.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemModifierOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView checkView;

  @NonNull
  public final TextView nameTextView;

  private ItemModifierOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView checkView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.checkView = checkView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModifierOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes get no
    // parent-built LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModifierOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is the option root for bind; with attachToParent true
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_modifier_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModifierOptionBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    missingId: {
      id = R.id.check_view;
      MaterialGlyphView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // Both views were found; the cast needs the root to be a RelativeLayout, or a
      // ClassCastException is thrown.
      return new ItemModifierOptionBinding((RelativeLayout) rootView, checkView, nameTextView);
    }
    // If check_view is missing, the break comes before name_text_view is looked up, so only the
    // first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
