/*
 * Inflates or wraps the view_so_meal_side_item layout and keeps typed references to its
 * LinearLayout root, a LinearLayout options container and two TextViews. Both inflate overloads
 * end in bind, which finds the three descendants by id in a fixed order and throws if any is
 * missing. The fields are final and assigned once in the private constructor, which only bind
 * calls.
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

public final class ViewSoMealSideItemBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final TextView titleTextView;

  private ViewSoMealSideItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionsContainer, @NonNull TextView textViewItemValue,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.optionsContainer = optionsContainer;
    this.textViewItemValue = textViewItemValue;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSoMealSideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSoMealSideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot makes inflate return the layout's own root; a given parent only lends
    // layout params, and attaching happens just below on request.
    View root = inflater.inflate(R.layout.view_so_meal_side_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSoMealSideItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so its absence is reported even if the two TextViews are missing too.
      id = R.id.optionsContainer;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewSoMealSideItemBinding((LinearLayout) rootView, optionsContainer,
          textViewItemValue, titleTextView);
    }
    // Only reached through a break; id then names the first missing view. For instance, with
    // textViewItemValue absent, titleTextView is never looked up and the message ends with
    // textViewItemValue's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
