/*
 * Binds the selfcheckout_item_payment_method layout, a LinearLayout holding a glyph icon and a
 * text label. Both inflate overloads inflate the layout unattached, add it to parent when asked,
 * then call bind. bind finds the two children by id or throws with the name of the one that is
 * missing.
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

public final class SelfcheckoutItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView iconView;

  @NonNull
  public final TextView textView;

  private SelfcheckoutItemPaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView iconView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfcheckoutItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfcheckoutItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selfcheckout_item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfcheckoutItemPaymentMethodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The icon is looked up before the text. If both are absent, only iconView is reported,
    // because the first break ends the block.
    missingId: {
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

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-id exception.
      return new SelfcheckoutItemPaymentMethodBinding((LinearLayout) rootView, iconView, textView);
    }
    // This is reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
