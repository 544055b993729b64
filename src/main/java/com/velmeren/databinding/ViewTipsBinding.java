/*
 * Inflates or wraps the view_tips layout and keeps typed references to its RelativeLayout root and
 * eight descendants: a MaterialGlyphView, a FrameLayout, three TextViews, two LinearLayouts and
 * one view held as plain View. Both inflate overloads end in bind, which looks each descendant up
 * by id in a fixed order and builds the binding only when all eight are found. The references are
 * final and set once in the private constructor, so the binding always reflects the tree that was
 * bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ViewTipsBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView backButton;

  @NonNull
  public final FrameLayout customTipNumpadContainer;

  @NonNull
  public final TextView detailedTotalTextView;

  @NonNull
  public final TextView noTipView;

  @NonNull
  public final LinearLayout tipsLayout;

  /**
   * Declared as plain View, so callers get only View methods here unless they cast.
   */
  @NonNull
  public final View tipsScrollView;

  @NonNull
  public final LinearLayout totalContainer;

  @NonNull
  public final TextView totalTextView;

  private ViewTipsBinding(@NonNull RelativeLayout rootView, @NonNull MaterialGlyphView backButton,
      @NonNull FrameLayout customTipNumpadContainer, @NonNull TextView detailedTotalTextView,
      @NonNull TextView noTipView, @NonNull LinearLayout tipsLayout, @NonNull View tipsScrollView,
      @NonNull LinearLayout totalContainer, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.customTipNumpadContainer = customTipNumpadContainer;
    this.detailedTotalTextView = detailedTotalTextView;
    this.noTipView = noTipView;
    this.tipsLayout = tipsLayout;
    this.tipsScrollView = tipsScrollView;
    this.totalContainer = totalContainer;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching; the root then gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent; a
    // non-null parent only supplies layout params, and attaching is the separate addView below.
    View root = inflater.inflate(R.layout.view_tips, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The eight lookups run in this order and stop at the first miss, so only one missing id is
      // ever reported.
      id = R.id.back_button;
      MaterialGlyphView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.custom_tip_numpad_container;
      FrameLayout customTipNumpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (customTipNumpadContainer == null) {
        break missingId;
      }

      id = R.id.detailed_total_text_view;
      TextView detailedTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailedTotalTextView == null) {
        break missingId;
      }

      id = R.id.no_tip_view;
      TextView noTipView = ViewBindings.findChildViewById(rootView, id);
      if (noTipView == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tips_scroll_view;
      // findChildViewById is generic, so the found view is taken as a plain View with no narrower
      // type checked.
      View tipsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tipsScrollView == null) {
        break missingId;
      }

      id = R.id.total_container;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException even after all eight lookups succeed.
      return new ViewTipsBinding((RelativeLayout) rootView, backButton, customTipNumpadContainer,
          detailedTotalTextView, noTipView, tipsLayout, tipsScrollView, totalContainer,
          totalTextView);
    }
    // Only reached by a break, with id left at the first missing view. For example, if no_tip_view
    // and total_container are both absent, the scan stops at no_tip_view, so the message names
    // only that id and total_container is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
