/*
 * Binds the fragment_settings_peripheral_devices layout, whose root view is itself a Form that
 * holds one required ICListView with id listView. inflate produces the root, and bind checks for
 * that child before building the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSettingsPeripheralDevicesBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final ICListView listView;

  private FragmentSettingsPeripheralDevicesBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull ICListView listView) {
    this.rootView = rootView;
    this.form = form;
    this.listView = listView;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root that is not a Form fails with ClassCastException
    // before listView is searched for.
    Form form = (Form) rootView;

    int id = R.id.listView;
    ICListView listView = ViewBindings.findChildViewById(rootView, id);
    // findChildViewById searches only below the root; a missing listView ends in a
    // NullPointerException that carries the id's resource name.
    if (listView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView and form are the same Form object.
    return new FragmentSettingsPeripheralDevicesBinding((Form) rootView, form, listView);
  }
}
