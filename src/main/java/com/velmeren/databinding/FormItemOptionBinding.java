/*
 * Wraps the option form row, which holds a plain spinner and a multi-selection spinner alongside
 * title, subtitle and value text views, glyph views and their containers. The layout is inflated
 * into the caller's parent, and bind then searches that parent for all ten required views in
 * declaration order. The binding keeps parent as its root and exposes each found view as a final
 * field. Every reference is therefore fixed once bind returns, and a missing view stops
 * construction with an exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.MultiSelectionSpinner;

public final class FormItemOptionBinding implements ViewBinding {
  /**
   * Returned by getRoot. When the binding is built through inflate, this is the caller's parent,
   * which may hold other children besides this layout's views.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final FrameLayout actionLayout;

  @NonNull
  public final MaterialGlyphView addButton;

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

  private FormItemOptionBinding(@NonNull View rootView, @NonNull MaterialGlyphView accessoryView,
      @NonNull FrameLayout actionLayout, @NonNull MaterialGlyphView addButton,
      @NonNull MultiSelectionSpinner multiSpinner, @NonNull Spinner spinner,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView,
      @NonNull LinearLayout titlesLayout, @NonNull RelativeLayout valueContainer,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.actionLayout = actionLayout;
    this.addButton = addButton;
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
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException with the message
    // "parent". The NonNull annotation alone does nothing at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The children are attached to parent by this call, so bind must search parent itself. Each
    // further call adds another set of these children to the same parent.
    inflater.inflate(R.layout.form_item_option, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so breaking out leaves the ID of the first missing
    // view. If valueContainer is the only one missing, the eight lookups before it succeed,
    // valueTextView is never searched for, and the message ends with id/valueContainer.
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

      return new FormItemOptionBinding(rootView, accessoryView, actionLayout, addButton,
          multiSpinner, spinner, subtitleTextView, titleTextView, titlesLayout, valueContainer,
          valueTextView);
    }
    // The numeric ID is resolved to its package:type/entry name so that the exception says which
    // view the layout lacks, rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
