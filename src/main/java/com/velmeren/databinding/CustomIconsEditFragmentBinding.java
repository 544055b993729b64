/*
 * Binds the custom_icons_edit_fragment layout under a RelativeLayout root and gives typed access
 * to six required views: an AutoCompleteTextView, a ChipGroup, a MaterialGlyphView, a FrameLayout,
 * an AppCompatButton and a TextInputLayout. inflate loads the layout and calls bind. bind checks
 * each id in turn and builds the binding only once all six are found; otherwise it throws with the
 * first missing id's name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class CustomIconsEditFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final MaterialGlyphView clearButton;

  @NonNull
  public final FrameLayout clearButtonContainer;

  @NonNull
  public final AppCompatButton saveSelectedIconsButton;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Private, so instances come only from bind, after all six lookups have returned non-null.
   */
  private CustomIconsEditFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull ChipGroup chipGroup,
      @NonNull MaterialGlyphView clearButton, @NonNull FrameLayout clearButtonContainer,
      @NonNull AppCompatButton saveSelectedIconsButton, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.chipGroup = chipGroup;
    this.clearButton = clearButton;
    this.clearButtonContainer = clearButtonContainer;
    this.saveSelectedIconsButton = saveSelectedIconsButton;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomIconsEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomIconsEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate hands back the layout's root; the parent only
    // lends layout params, and the next lines do any attaching by hand.
    View root = inflater.inflate(R.layout.custom_icons_edit_fragment, parent, false);
    // Calling this with attachToParent true and a null parent ends in a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomIconsEditFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order and stop at the first null. For example, if chipGroup and
    // textInputLayout are both absent, id still holds R.id.chipGroup when the block is left.
    missingId: {
      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.clearButton;
      MaterialGlyphView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clearButtonContainer;
      FrameLayout clearButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonContainer == null) {
        break missingId;
      }

      id = R.id.saveSelectedIconsButton;
      AppCompatButton saveSelectedIconsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSelectedIconsButton == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the cast requires the root to be a RelativeLayout.
      return new CustomIconsEditFragmentBinding((RelativeLayout) rootView, autoCompleteTextView,
          chipGroup, clearButton, clearButtonContainer, saveSelectedIconsButton, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, so the message identifies
    // the view rather than its integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
