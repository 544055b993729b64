/*
 * Wraps the item_of_places_autocomplete layout, whose root is itself the only bound view, a
 * TextView. bind does no child lookup; it casts the root and exposes it both through getRoot and
 * through autocompleteText.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemOfPlacesAutocompleteBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView autocompleteText;

  private ItemOfPlacesAutocompleteBinding(@NonNull TextView rootView,
      @NonNull TextView autocompleteText) {
    this.rootView = rootView;
    this.autocompleteText = autocompleteText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfPlacesAutocompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfPlacesAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent's layout params but not attached, and addView attaches it
    // only when requested. That step needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_of_places_autocomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfPlacesAutocompleteBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a holder with
    // null fields. The check turns that case into an immediate NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // autocompleteText and the root are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView autocompleteText = (TextView) rootView;

    return new ItemOfPlacesAutocompleteBinding((TextView) rootView, autocompleteText);
  }
}
