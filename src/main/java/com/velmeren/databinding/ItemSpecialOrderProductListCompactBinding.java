/*
 * Binds a compact product row with only two text views, qoh and title, inside a LinearLayout. Both
 * inflate overloads delegate to bind, which fails fast with the first missing id rather than
 * returning a partial binding.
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

public final class ItemSpecialOrderProductListCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView qohTextView;

  @NonNull
  public final TextView titleTextView;

  private ItemSpecialOrderProductListCompactBinding(@NonNull LinearLayout rootView,
      @NonNull TextView qohTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.qohTextView = qohTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpecialOrderProductListCompactBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpecialOrderProductListCompactBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, informs layout params only; attaching is handled by the branch below.
    View root = inflater.inflate(R.layout.item_special_order_product_list_compact, parent, false);
    // attachToParent true with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpecialOrderProductListCompactBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.qoh_text_view;
      TextView qohTextView = ViewBindings.findChildViewById(rootView, id);
      if (qohTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Both children were found; the root must be a LinearLayout for this cast to succeed.
      return new ItemSpecialOrderProductListCompactBinding((LinearLayout) rootView, qohTextView,
          titleTextView);
    }
    // If qoh_text_view is missing, the title is never searched, so the message reports qoh even
    // when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
