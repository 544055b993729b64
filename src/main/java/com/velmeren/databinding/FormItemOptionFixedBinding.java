/*
 * Binds the fixed variant of the option form row, exposing the same ten views as the plain option
 * row: two spinners, title, subtitle and value text views, glyph views and their containers.
 * inflate attaches the layout's children directly to the caller's parent and then binds that
 * parent. bind resolves the required views one by one in declaration order and constructs the
 * binding only when all of them exist. Otherwise it throws with the resource name of the first
 * view that is missing.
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

public final class FormItemOptionFixedBinding implements ViewBinding {
  /**
   * Reported by getRoot. After inflate, this is the parent the layout was merged into rather than
   * a view the layout itself declares.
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

  private FormItemOptionFixedBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull FrameLayout actionLayout,
      @NonNull MaterialGlyphView addButton, @NonNull MultiSelectionSpinner multiSpinner,
      @NonNull Spinner spinner, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView, @NonNull LinearLayout titlesLayout,
      @NonNull RelativeLayout valueContainer, @NonNull TextView valueTextView) {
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
  public static FormItemOptionFixedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected here explicitly, with the message "parent", because the annotation is not
    // checked at run time and the inflation below needs a real parent to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null parent with no attach flag means the inflated children are added to parent
    // immediately. Calling this twice on one parent adds the children twice.
    inflater.inflate(R.layout.form_item_option_fixed, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemOptionFixedBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so a break carries the failing ID out of
    // the block. For instance, a missing subtitleTextView stops after five successful lookups, and
    // the exception ends with id/subtitleTextView even if later views are missing too.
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

      // This line is reached only after all ten lookups returned non-null, so each field of the
      // new binding holds a real view.
      return new FormItemOptionFixedBinding(rootView, accessoryView, actionLayout, addButton,
          multiSpinner, spinner, subtitleTextView, titleTextView, titlesLayout, valueContainer,
          valueTextView);
    }
    // The message names the view as package:id/entry, taken from the ID left in id when the block
    // was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
