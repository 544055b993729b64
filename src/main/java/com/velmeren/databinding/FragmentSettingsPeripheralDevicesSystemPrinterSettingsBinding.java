/*
 * Connects the printer settings layout to typed fields. Either inflate overload builds the view
 * tree from the layout resource and passes its root to bind. bind looks up ten required child
 * views by id and hands them, with the root, to the private constructor. Callers then use the
 * public final fields to reach the text, number, option and switch form items and the sample-print
 * button, and use getRoot for the ScrollView to show. If any id is absent, bind stops with a
 * NullPointerException that names it, so a returned binding always holds every view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final OptionFormItem descriptionOptionItem;

  @NonNull
  public final SwitchFormItem enablePrinterFormItem;

  @NonNull
  public final SwitchFormItem enableServicesFormItem;

  @NonNull
  public final SwitchFormItem enableWaiversFormItem;

  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton printSampleButton;

  @NonNull
  public final TextInputFormItem printerLocationFormItem;

  @NonNull
  public final TextInputFormItem printerNameFormItem;

  @NonNull
  public final NumberInputFormItem printingWidthFormItem;

  @NonNull
  public final NumberInputFormItem textSizeMultiplierFormItem;

  /**
   * The constructor is private, so bind is the only way to build an instance. Each field is
   * assigned once here and never reassigned, so the binding stays tied to the one view tree it was
   * made from.
   */
  private FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding(
      @NonNull ScrollView rootView, @NonNull OptionFormItem descriptionOptionItem,
      @NonNull SwitchFormItem enablePrinterFormItem,
      @NonNull SwitchFormItem enableServicesFormItem,
      @NonNull SwitchFormItem enableWaiversFormItem, @NonNull Form form,
      @NonNull AppCompatButton printSampleButton,
      @NonNull TextInputFormItem printerLocationFormItem,
      @NonNull TextInputFormItem printerNameFormItem,
      @NonNull NumberInputFormItem printingWidthFormItem,
      @NonNull NumberInputFormItem textSizeMultiplierFormItem) {
    this.rootView = rootView;
    this.descriptionOptionItem = descriptionOptionItem;
    this.enablePrinterFormItem = enablePrinterFormItem;
    this.enableServicesFormItem = enableServicesFormItem;
    this.enableWaiversFormItem = enableWaiversFormItem;
    this.form = form;
    this.printSampleButton = printSampleButton;
    this.printerLocationFormItem = printerLocationFormItem;
    this.printerNameFormItem = printerNameFormItem;
    this.printingWidthFormItem = printingWidthFormItem;
    this.textSizeMultiplierFormItem = textSizeMultiplierFormItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root gets no layout params from
    // a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, and attaching is done by hand below.
    // The parent is still passed so the root gets layout params generated for that parent type.
    View root = inflater.inflate(R.layout.fragment_settings_peripheral_devices_system_printer_settings, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent here throws NullPointerException,
      // so callers that ask to attach must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it identifies the view that
    // was not found.
    int id;
    // Lookups run in a fixed order and leave the labelled block at the first null, without
    // checking later ids. The error therefore reports only the first missing view. A view found
    // under an id but of a different class fails with ClassCastException at its assignment
    // instead.
    missingId: {
      id = R.id.description_option_item;
      OptionFormItem descriptionOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (descriptionOptionItem == null) {
        break missingId;
      }

      id = R.id.enable_printer_form_item;
      SwitchFormItem enablePrinterFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enablePrinterFormItem == null) {
        break missingId;
      }

      id = R.id.enable_services_form_item;
      SwitchFormItem enableServicesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableServicesFormItem == null) {
        break missingId;
      }

      id = R.id.enable_waivers_form_item;
      SwitchFormItem enableWaiversFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableWaiversFormItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.print_sample_button;
      AppCompatButton printSampleButton = ViewBindings.findChildViewById(rootView, id);
      if (printSampleButton == null) {
        break missingId;
      }

      id = R.id.printer_location_form_item;
      TextInputFormItem printerLocationFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerLocationFormItem == null) {
        break missingId;
      }

      id = R.id.printer_name_form_item;
      TextInputFormItem printerNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printerNameFormItem == null) {
        break missingId;
      }

      id = R.id.printing_width_form_item;
      NumberInputFormItem printingWidthFormItem = ViewBindings.findChildViewById(rootView, id);
      if (printingWidthFormItem == null) {
        break missingId;
      }

      id = R.id.text_size_multiplier_form_item;
      NumberInputFormItem textSizeMultiplierFormItem = ViewBindings.findChildViewById(rootView, id);
      if (textSizeMultiplierFormItem == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A layout whose root is not a ScrollView
      // fails here with ClassCastException, not with the missing-view error.
      return new FragmentSettingsPeripheralDevicesSystemPrinterSettingsBinding((ScrollView) rootView,
          descriptionOptionItem, enablePrinterFormItem, enableServicesFormItem,
          enableWaiversFormItem, form, printSampleButton, printerLocationFormItem,
          printerNameFormItem, printingWidthFormItem, textSizeMultiplierFormItem);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message points to the layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
