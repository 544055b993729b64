/*
 * Binds the fragment_settings_peripheral_devices_cash_machine layout, whose root is a Form
 * containing buttons, text and option form items and a LinearLayout. inflate creates the root view
 * and bind resolves the children in a fixed order. bind then either builds the binding or throws
 * with the resource name of the first id it could not find. The form field and getRoot both return
 * the root itself.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentSettingsPeripheralDevicesCashMachineBinding implements ViewBinding {
  /**
   * Same object as form, because bind casts the root rather than looking it up.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final AppCompatButton checkConnectionButton;

  @NonNull
  public final TextViewFormItem clientPortNumber;

  @NonNull
  public final OptionFormItem device;

  @NonNull
  public final AppCompatButton displayConfigurationButton;

  /**
   * Assigned from the cast root, not found by id.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout machineSettingsContainer;

  @NonNull
  public final TextViewFormItem serverIpAddress;

  @NonNull
  public final TextViewFormItem serverPortNumber;

  @NonNull
  public final TextInputFormItem serviceMenuPassword;

  private FragmentSettingsPeripheralDevicesCashMachineBinding(@NonNull Form rootView,
      @NonNull AppCompatButton checkConnectionButton,
      @NonNull TextViewFormItem clientPortNumber, @NonNull OptionFormItem device,
      @NonNull AppCompatButton displayConfigurationButton, @NonNull Form form,
      @NonNull LinearLayout machineSettingsContainer,
      @NonNull TextViewFormItem serverIpAddress,
      @NonNull TextViewFormItem serverPortNumber,
      @NonNull TextInputFormItem serviceMenuPassword) {
    this.rootView = rootView;
    this.checkConnectionButton = checkConnectionButton;
    this.clientPortNumber = clientPortNumber;
    this.device = device;
    this.displayConfigurationButton = displayConfigurationButton;
    this.form = form;
    this.machineSettingsContainer = machineSettingsContainer;
    this.serverIpAddress = serverIpAddress;
    this.serverPortNumber = serverPortNumber;
    this.serviceMenuPassword = serviceMenuPassword;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams, but attaching is done separately so that the inflated
    // root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_cash_machine, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesCashMachineBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // Ids are checked in the order they are written, so when several views are absent only the
    // earliest one appears in the message.
    missingId: {
      id = R.id.checkConnectionButton;
      // Searches the descendants of the root only; a view whose class differs from the declared
      // type throws ClassCastException at this assignment.
      AppCompatButton checkConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (checkConnectionButton == null) {
        break missingId;
      }

      id = R.id.clientPortNumber;
      TextViewFormItem clientPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (clientPortNumber == null) {
        break missingId;
      }

      id = R.id.device;
      OptionFormItem device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.displayConfigurationButton;
      AppCompatButton displayConfigurationButton = ViewBindings.findChildViewById(rootView, id);
      if (displayConfigurationButton == null) {
        break missingId;
      }

      // The root is cast in the middle of the sequence. If checkConnectionButton is missing, bind
      // throws NullPointerException before reaching this line; if all four earlier lookups succeed
      // but the root is not a Form, ClassCastException is thrown here before
      // machineSettingsContainer is checked.
      Form form = (Form) rootView;

      id = R.id.machineSettingsContainer;
      LinearLayout machineSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (machineSettingsContainer == null) {
        break missingId;
      }

      id = R.id.serverIpAddress;
      TextViewFormItem serverIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (serverIpAddress == null) {
        break missingId;
      }

      id = R.id.serverPortNumber;
      TextViewFormItem serverPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (serverPortNumber == null) {
        break missingId;
      }

      id = R.id.serviceMenuPassword;
      TextInputFormItem serviceMenuPassword = ViewBindings.findChildViewById(rootView, id);
      if (serviceMenuPassword == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed.
      return new FragmentSettingsPeripheralDevicesCashMachineBinding((Form) rootView,
          checkConnectionButton, clientPortNumber, device, displayConfigurationButton, form,
          machineSettingsContainer, serverIpAddress, serverPortNumber, serviceMenuPassword);
    }
    // Because the block always returns on success, this runs only after a break. For example, a
    // missing serverPortNumber leaves id at R.id.serverPortNumber, and the message ends with a
    // name of the form package:id/serverPortNumber.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
