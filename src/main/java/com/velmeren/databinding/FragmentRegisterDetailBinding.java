/*
 * Holds typed references to the register detail layout's disabled background, pager, section tabs
 * and separator. inflate builds the tree from fragment_register_detail and passes it to bind. bind
 * checks that all four children exist before it constructs the holder. A caller therefore gets
 * either a complete binding or an exception, never a binding with some fields missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICViewPager;

public final class FragmentRegisterDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout disabledBackground;

  @NonNull
  public final ICViewPager pager;

  @NonNull
  public final TabLayout sectionTabLayout;

  @NonNull
  public final View separator;

  private FragmentRegisterDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout disabledBackground, @NonNull ICViewPager pager,
      @NonNull TabLayout sectionTabLayout, @NonNull View separator) {
    this.rootView = rootView;
    this.disabledBackground = disabledBackground;
    this.pager = pager;
    this.sectionTabLayout = sectionTabLayout;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for its layout parameters, then added only when
    // attachToParent is true; a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.fragment_register_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order disabled_background, pager, sectionTabLayout, separator; the first
    // one missing ends the search and is the one named in the exception.
    missingId: {
      id = R.id.disabled_background;
      FrameLayout disabledBackground = ViewBindings.findChildViewById(rootView, id);
      if (disabledBackground == null) {
        break missingId;
      }

      id = R.id.pager;
      ICViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sectionTabLayout;
      TabLayout sectionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionTabLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout; any other root throws
      // ClassCastException here, after all four children were already found.
      return new FragmentRegisterDetailBinding((RelativeLayout) rootView, disabledBackground, pager,
          sectionTabLayout, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
