/*
 * Binds the selfcheckout_account_item_payment_method layout, a LinearLayout row of a glyph icon
 * and a text view. inflate creates the tree and hands the root to bind, which finds the icon and
 * then the text by ID and throws on the first one missing.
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

public final class SelfcheckoutAccountItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found as MaterialGlyphView; a view of another class with this ID fails the cast on assignment
   * in bind.
   */
  @NonNull
  public final MaterialGlyphView iconView;

  @NonNull
  public final TextView textView;

  private SelfcheckoutAccountItemPaymentMethodBinding(@NonNull LinearLayout rootView,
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
  public static SelfcheckoutAccountItemPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfcheckoutAccountItemPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching happens only through addView below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.selfcheckout_account_item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfcheckoutAccountItemPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the error path names the first missing view, checking
    // iconView before textView.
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

      return new SelfcheckoutAccountItemPaymentMethodBinding((LinearLayout) rootView, iconView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
