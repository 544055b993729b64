/*
 * Wraps the item_of_places_autocomplete_google_logo layout, whose root is an ImageView and which
 * exposes no child fields. The root is reached only through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemOfPlacesAutocompleteGoogleLogoBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ItemOfPlacesAutocompleteGoogleLogoBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfPlacesAutocompleteGoogleLogoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfPlacesAutocompleteGoogleLogoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only. Attachment happens separately through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_of_places_autocomplete_google_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfPlacesAutocompleteGoogleLogoBinding bind(@NonNull View rootView) {
    // A null cast would otherwise pass silently and leave getRoot returning null, so null is
    // rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException.
    return new ItemOfPlacesAutocompleteGoogleLogoBinding((ImageView) rootView);
  }
}
