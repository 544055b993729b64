/*
 * Gives typed access to five views of an option row with a status view, but binds the container
 * the layout was inflated into rather than a root the layout creates. inflate adds the layout's
 * content directly to the given parent and then binds that parent, so getRoot returns the caller's
 * container. bind checks the ids in a fixed order and throws on the first one it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.MultiSelectionSpinner;

/**
 * Typed as plain View because the root is whatever container the caller supplied, not a view
 * created by inflation.
 */
public final class FormItemOptionWithStatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MultiSelectionSpinner multiSpinner;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final View statusView;

  @NonNull
  public final TextView titleTextView;

  private FormItemOptionWithStatusBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MultiSelectionSpinner multiSpinner,
      @NonNull Spinner spinner, @NonNull View statusView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.multiSpinner = multiSpinner;
    this.spinner = spinner;
    this.statusView = statusView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Needs a parent, because the content is always attached to it.
   */
  @NonNull
  public static FormItemOptionWithStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, because the NonNull annotation does not stop a null argument at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated content to parent.
    inflater.inflate(R.layout.form_item_option_with_status, parent);
    // Binding the parent means the lookups search the whole parent subtree, not only the views
    // just added.
    return bind(parent);
  }

  @NonNull
  public static FormItemOptionWithStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is fixed, so when several views are missing only the first in this sequence is
    // reported; status_view is accepted as any View type.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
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

      id = R.id.status_view;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is stored uncast, so unlike the typed roots any View can serve as the root here.
      return new FormItemOptionWithStatusBinding(rootView, accessoryView, multiSpinner, spinner,
          statusView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
