/*
 * Binds the fragment_settings_master layout, whose root is a LinearLayout, to a CompanyInfoView
 * and an ICListView. inflate creates the views and passes the root to bind, which finds both by id
 * and builds the binding only when both exist, throwing NullPointerException that names the first
 * missing one otherwise.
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

import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Master.CompanyInfoView;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSettingsMasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CompanyInfoView companyInfoView;

  @NonNull
  public final ICListView listView;

  /**
   * Private, so bind is the only caller, and both views have been found before it runs.
   */
  private FragmentSettingsMasterBinding(@NonNull LinearLayout rootView,
      @NonNull CompanyInfoView companyInfoView, @NonNull ICListView listView) {
    this.rootView = rootView;
    this.companyInfoView = companyInfoView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsMasterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so that bind gets the inflated root; addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsMasterBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.company_info_view;
      CompanyInfoView companyInfoView = ViewBindings.findChildViewById(rootView, id);
      if (companyInfoView == null) {
        break missingId;
      }

      // The id name is listView, written in camel case, unlike the underscore ids used in the
      // other layouts.
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups pass, so a wrong root type throws
      // ClassCastException here.
      return new FragmentSettingsMasterBinding((LinearLayout) rootView, companyInfoView, listView);
    }
    // Example: if the list is absent, id holds R.id.listView and the message ends with
    // ":id/listView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
