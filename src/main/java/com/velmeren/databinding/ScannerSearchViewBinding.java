/*
 * Binds the scanner_search_view layout, a RelativeLayout with a bottom border view, a search
 * button and a clearable text field. inflate builds the tree and hands the root to bind, which
 * finds the three children by ID in that order and throws on the first one missing.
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

public final class ScannerSearchViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View bottomBorder;

  @NonNull
  public final MaterialGlyphButton searchButton;

  @NonNull
  public final ClearableEditText searchEditText;

  private ScannerSearchViewBinding(@NonNull RelativeLayout rootView, @NonNull View bottomBorder,
      @NonNull MaterialGlyphButton searchButton, @NonNull ClearableEditText searchEditText) {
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
  public static ScannerSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent supply layout params only; addView below attaches when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.scanner_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerSearchViewBinding bind(@NonNull View rootView) {
    int id;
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

      // Same ID constant as in the scanner search bar binding; lookups are scoped to this root, so
      // each layout's field is found independently.
      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      return new ScannerSearchViewBinding((RelativeLayout) rootView, bottomBorder, searchButton,
          searchEditText);
    }
    // Reached only after a break; id then holds the ID of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
