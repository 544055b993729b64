/*
 * Binds the scanner_search_view_left layout with the same three children and the same lookup order
 * as the scanner search view binding, inflating a different layout resource. inflate creates the
 * tree and passes its root to bind. bind throws on the first child it cannot find and casts the
 * root to RelativeLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ScannerSearchViewLeftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as View, so the lookup accepts whatever view carries the bottom_border ID.
   */
  @NonNull
  public final View bottomBorder;

  @NonNull
  public final MaterialGlyphButton searchButton;

  @NonNull
  public final ClearableEditText searchEditText;

  private ScannerSearchViewLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomBorder, @NonNull MaterialGlyphButton searchButton,
      @NonNull ClearableEditText searchEditText) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerSearchViewLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerSearchViewLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scanner_search_view_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerSearchViewLeftBinding bind(@NonNull View rootView) {
    int id;
    // bottom_border, search_button and searchEditText are checked in this order; if both the
    // border and the button are missing, only the border's ID is reported.
    missingId: {
      id = R.id.bottom_border;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.search_button;
      MaterialGlyphButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ScannerSearchViewLeftBinding((RelativeLayout) rootView, bottomBorder, searchButton,
          searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
