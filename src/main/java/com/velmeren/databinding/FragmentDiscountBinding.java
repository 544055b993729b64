/*
 * Binds R.layout.fragment_discount, a LinearLayout root with a grid, a tab bar, a search field, a
 * SearchLayout, a divider and two text views. inflate produces the tree and passes it to bind.
 * bind fills seven fields by ID lookup and fills form by casting the root itself, so form and
 * getRoot return the same object. Any missing ID stops bind with an exception that names it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Discount.SearchLayout;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FragmentDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView discountsGridView;

  @NonNull
  public final TabLayout discountsTabLayout;

  /**
   * Typed as a plain View, so a view of any class carrying this ID is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * Same object as rootView; bind assigns it by cast, not by lookup.
   */
  @NonNull
  public final LinearLayout form;

  @NonNull
  public final TextView notificationTextView;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final SearchLayout searchLayout;

  @NonNull
  public final TextView topHintTextView;

  private FragmentDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull GridView discountsGridView, @NonNull TabLayout discountsTabLayout,
      @NonNull View divider, @NonNull LinearLayout form, @NonNull TextView notificationTextView,
      @NonNull ClearableEditText searchEditText, @NonNull SearchLayout searchLayout,
      @NonNull TextView topHintTextView) {
    this.rootView = rootView;
    this.discountsGridView = discountsGridView;
    this.discountsTabLayout = discountsTabLayout;
    this.divider = divider;
    this.form = form;
    this.notificationTextView = notificationTextView;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
    this.topHintTextView = topHintTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, which receives the root through addView
   * after inflation; the inflater itself is told not to attach.
   */
  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      id = R.id.discountsGridView;
      GridView discountsGridView = ViewBindings.findChildViewById(rootView, id);
      if (discountsGridView == null) {
        break missingId;
      }

      id = R.id.discountsTabLayout;
      TabLayout discountsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountsTabLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // form is the root, and findChildViewById only searches below rootView, so form is taken by
      // cast. This step cannot break out and leaves id unchanged, but a root that is not a
      // LinearLayout throws ClassCastException here, before the remaining lookups run.
      LinearLayout form = (LinearLayout) rootView;

      id = R.id.notificationTextView;
      TextView notificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      SearchLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.topHintTextView;
      TextView topHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (topHintTextView == null) {
        break missingId;
      }

      // The root reaches the constructor twice: once as rootView and once as form.
      return new FragmentDiscountBinding((LinearLayout) rootView, discountsGridView,
          discountsTabLayout, divider, form, notificationTextView, searchEditText, searchLayout,
          topHintTextView);
    }
    // Example: if divider is absent, id was last set to R.id.divider and the message ends with
    // id/divider; the grid and tab lookups before it had already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
