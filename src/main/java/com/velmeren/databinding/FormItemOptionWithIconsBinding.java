/*
 * Wraps an inflated option row and gives typed access to its LinearLayout root and eleven child
 * views. Callers either use one of the two inflate methods, which both end in bind, or pass an
 * already inflated view to bind directly. bind looks up each required id in a fixed order. It
 * either builds the binding or throws, naming the first id it could not find, so a returned
 * binding never holds a null view. All fields are final and set once in the private constructor.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.MultiSelectionSpinner;

public final class FormItemOptionWithIconsBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final FrameLayout actionLayout;

  @NonNull
  public final MaterialGlyphView addButton;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final MultiSelectionSpinner multiSpinner;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout titlesLayout;

  @NonNull
  public final RelativeLayout valueContainer;

  @NonNull
  public final TextView valueTextView;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FormItemOptionWithIconsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull FrameLayout actionLayout,
      @NonNull MaterialGlyphView addButton, @NonNull LinearLayout customIconsLayout,
      @NonNull MultiSelectionSpinner multiSpinner, @NonNull Spinner spinner,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView,
      @NonNull LinearLayout titlesLayout, @NonNull RelativeLayout valueContainer,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.actionLayout = actionLayout;
    this.addButton = addButton;
    this.customIconsLayout = customIconsLayout;
    this.multiSpinner = multiSpinner;
    this.spinner = spinner;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.titlesLayout = titlesLayout;
    this.valueContainer = valueContainer;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and never attaches, so the caller must add the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static FormItemOptionWithIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent may be true only when parent is non-null, because parent is dereferenced to add
   * the view.
   */
  @NonNull
  public static FormItemOptionWithIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so parent only lets the inflater build layout params
    // for the root; when requested, attaching is done by hand below.
    View root = inflater.inflate(R.layout.form_item_option_with_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, but the view itself must be a
   * LinearLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FormItemOptionWithIconsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup so that, after a break, id still names the view
    // that was not found. For example, if accessoryView and actionLayout are found but addButton
    // is not, id holds R.id.addButton when the block exits and later ids are never checked.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      FrameLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.addButton;
      MaterialGlyphView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.multi_spinner;
      MultiSelectionSpinner multiSpinner = ViewBindings.findChildViewById(rootView, id);
      if (multiSpinner == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.titlesLayout;
      LinearLayout titlesLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlesLayout == null) {
        break missingId;
      }

      id = R.id.valueContainer;
      RelativeLayout valueContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new FormItemOptionWithIconsBinding((LinearLayout) rootView, accessoryView, actionLayout,
          addButton, customIconsLayout, multiSpinner, spinner, subtitleTextView, titleTextView,
          titlesLayout, valueContainer, valueTextView);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
