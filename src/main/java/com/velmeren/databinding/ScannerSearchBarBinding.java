/*
 * Binds the scanner_search_bar layout: a RelativeLayout holding a search icon, a clearable text
 * field and a scanner button. inflate creates the tree and passes its root to bind, which resolves
 * the three children in order and stops at the first missing one. searchContainer is the root
 * itself, so it and getRoot share one view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ScannerSearchBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton scannerButton;

  /**
   * Same object as rootView; bind sets it by cast rather than finding it by ID.
   */
  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final ImageView searchIcon;

  private ScannerSearchBarBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton scannerButton, @NonNull RelativeLayout searchContainer,
      @NonNull ClearableEditText searchEditText, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.scannerButton = scannerButton;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attachToParent then decides whether addView runs, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.scanner_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerSearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run scanner button, text field, icon; id holds the last ID tried so the error path
    // can name the missing view.
    missingId: {
      id = R.id.scanner_button;
      MaterialGlyphButton scannerButton = ViewBindings.findChildViewById(rootView, id);
      if (scannerButton == null) {
        break missingId;
      }

      // findChildViewById does not match the root, so the container is obtained by cast; a root
      // that is not a RelativeLayout throws ClassCastException here, before the text field is
      // looked up.
      RelativeLayout searchContainer = (RelativeLayout) rootView;

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      return new ScannerSearchBarBinding((RelativeLayout) rootView, scannerButton, searchContainer,
          searchEditText, searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
