/*
 * Binds the cash machine configuration popup layout, whose only required child is the
 * navigation_container FrameLayout. inflate builds the view tree and hands it to bind, which finds
 * that child and passes it to the private constructor, or throws if the child is missing. The root
 * must itself be a FrameLayout, since bind casts it to that type.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The nested FrameLayout found by the navigation_container id.
   */
  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding(
      @NonNull FrameLayout rootView, @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view by hand, so bind gets the layout root rather
    // than the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_cash_machine_configuration_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding bind(
      @NonNull View rootView) {
    // With a single required view, no labeled block is needed: one null check decides between
    // throwing and building the binding.
    int id = R.id.navigation_container;
    FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
    if (navigationContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Fails with ClassCastException if the layout root is not a FrameLayout.
    return new FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding((FrameLayout) rootView,
        navigationContainer);
  }
}
