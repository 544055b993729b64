/*
 * Binds a titleless options row with a RelativeLayout root, exposing only its accessory glyph and
 * its spinner. The inflate overloads inflate the layout and delegate to bind. bind looks up both
 * ids, throws naming the first one missing, and otherwise builds the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemOptionsNoTitleBinding implements ViewBinding {
  /**
   * Must be a RelativeLayout, because bind casts the incoming view to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final Spinner spinner;

  private FormItemOptionsNoTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation with no parent; the caller attaches the returned root itself.
   */
  @NonNull
  public static FormItemOptionsNoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemOptionsNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred, so a true attachToParent requires a non-null parent for
    // addView below.
    View root = inflater.inflate(R.layout.form_item_options_no_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the subtree of rootView, so the two views may sit at any depth beneath it.
   */
  @NonNull
  public static FormItemOptionsNoTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // accessoryView is checked before spinner, so if both are absent the exception names
    // accessoryView.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, even when both
      // child views were found.
      return new FormItemOptionsNoTitleBinding((RelativeLayout) rootView, accessoryView, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
