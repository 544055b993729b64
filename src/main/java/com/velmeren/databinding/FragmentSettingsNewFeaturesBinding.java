/*
 * Binds the fragment_settings_new_features layout, whose root is a LinearLayout, to an ICViewPager
 * and a Material Components TabLayout. inflate creates the views and passes the root to bind,
 * which finds both by id and builds the binding only when both exist.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICViewPager;

public final class FragmentSettingsNewFeaturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICViewPager pager;

  @NonNull
  public final TabLayout settingTabLayout;

  /**
   * Private, so bind is the only caller, and both views have been found beneath the root before
   * construction.
   */
  private FragmentSettingsNewFeaturesBinding(@NonNull LinearLayout rootView,
      @NonNull ICViewPager pager, @NonNull TabLayout settingTabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.settingTabLayout = settingTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsNewFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsNewFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so that bind gets the inflated root; addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_new_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsNewFeaturesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // The pager is checked first, so if both views are absent the error names pager.
      id = R.id.pager;
      ICViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.setting_tab_layout;
      TabLayout settingTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingTabLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups pass, so a wrong root type throws
      // ClassCastException here.
      return new FragmentSettingsNewFeaturesBinding((LinearLayout) rootView, pager,
          settingTabLayout);
    }
    // Example: if setting_tab_layout is absent, the pager lookup passes, id holds its id, and the
    // message ends with ":id/setting_tab_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
