/*
 * Binds the reward row layout to three TextViews under a LinearLayout root. inflate creates the
 * tree and forwards it to bind, which finds applyButton, the name text and the quantity text in
 * that order. The binding is built only if all three are found.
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

public final class ItemAstroRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView; the layout view with this ID must be a TextView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView quantityTextView;

  private ItemAstroRewardBinding(@NonNull LinearLayout rootView, @NonNull TextView applyButton,
      @NonNull TextView nameTextView, @NonNull TextView quantityTextView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.nameTextView = nameTextView;
    this.quantityTextView = quantityTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAstroRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAstroRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attachment is done by addView so the returned
    // root is the row, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_astro_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAstroRewardBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup the break skips the constructor and id still holds that ID, for
    // example quantity_text_view when only it is absent.
    missingId: {
      id = R.id.applyButton;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.quantity_text_view;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      return new ItemAstroRewardBinding((LinearLayout) rootView, applyButton, nameTextView,
          quantityTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
