/*
 * Binds the popup_search_results layout: a ConstraintLayout root, a MaterialGlyphButton and a
 * FrameLayout. The inflate overloads create the view tree and pass its root to bind, which
 * requires both children before the private constructor runs. All fields are final; the root is
 * exposed only through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class PopupSearchResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialGlyphButton dismissButton;

  @NonNull
  public final FrameLayout navigationContainer;

  /**
   * Private; bind is the only caller and has already checked both children for null.
   */
  private PopupSearchResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphButton dismissButton,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the root comes back unattached; it is then added to parent
    // only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.popup_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchResultsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // dismiss_button is checked first, so if both views are missing the error names dismiss_button
    // and navigation_container is never looked up.
    missingId: {
      id = R.id.dismiss_button;
      MaterialGlyphButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after both lookups succeed.
      return new PopupSearchResultsBinding((ConstraintLayout) rootView, dismissButton,
          navigationContainer);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
