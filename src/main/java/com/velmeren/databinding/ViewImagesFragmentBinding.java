/*
 * Binds the images fragment layout: an image pager, a fallback text view, and left and right
 * accessory glyph views. The inflate methods inflate R.layout.view_images_fragment and delegate to
 * bind. bind resolves each of the four IDs under a RelativeLayout root, and all of them are
 * required. These IDs are camelCase, unlike the snake_case IDs in the other layouts here, so the
 * R.id names match the field names exactly.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Images.SafeViewPager;

public final class ViewImagesFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Left and right accessories share the MaterialGlyphView type and differ only by ID.
   */
  @NonNull
  public final MaterialGlyphView accessoryViewLeft;

  @NonNull
  public final MaterialGlyphView accessoryViewRight;

  /**
   * Typed as SafeViewPager. The view under imagePager must be that class, or the assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final SafeViewPager imagePager;

  @NonNull
  public final TextView noImageView;

  /**
   * Only bind calls this. The two MaterialGlyphView parameters share a type, so their order must
   * match the fields.
   */
  private ViewImagesFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryViewLeft,
      @NonNull MaterialGlyphView accessoryViewRight, @NonNull SafeViewPager imagePager,
      @NonNull TextView noImageView) {
    this.rootView = rootView;
    this.accessoryViewLeft = accessoryViewLeft;
    this.accessoryViewRight = accessoryViewRight;
    this.imagePager = imagePager;
    this.noImageView = noImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches separately only on request. attachToParent true with
    // a null parent throws.
    View root = inflater.inflate(R.layout.view_images_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImagesFragmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Left is looked up before right, so if both accessories are missing the error names
    // accessoryViewLeft.
    missingId: {
      id = R.id.accessoryViewLeft;
      MaterialGlyphView accessoryViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (accessoryViewLeft == null) {
        break missingId;
      }

      id = R.id.accessoryViewRight;
      MaterialGlyphView accessoryViewRight = ViewBindings.findChildViewById(rootView, id);
      if (accessoryViewRight == null) {
        break missingId;
      }

      id = R.id.imagePager;
      SafeViewPager imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.noImageView;
      TextView noImageView = ViewBindings.findChildViewById(rootView, id);
      if (noImageView == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout or the cast throws.
      return new ViewImagesFragmentBinding((RelativeLayout) rootView, accessoryViewLeft,
          accessoryViewRight, imagePager, noImageView);
    }
    // Converts the failed ID into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
