/*
 * Binds R.layout.fragment_discovery_printers_settings, whose root is a ScrollView holding a Form
 * and seven SwitchFormItem switches. Callers inflate through either inflate overload or call bind
 * on an existing tree. bind looks up the Form and the switches by ID, takes scrollContainer from
 * the root itself, and throws naming the first ID it cannot find. As a result, scrollContainer and
 * getRoot return the same ScrollView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentDiscoveryPrintersSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each of the seven SwitchFormItem fields is required; bind fails if any one of them is absent.
   */
  @NonNull
  public final SwitchFormItem epsonPrinterType;

  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem franposPrinterType;

  @NonNull
  public final SwitchFormItem icrPrinterType;

  @NonNull
  public final SwitchFormItem networkType;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final SwitchFormItem seikoPrinterType;

  @NonNull
  public final SwitchFormItem starPrinterType;

  @NonNull
  public final SwitchFormItem usbType;

  private FragmentDiscoveryPrintersSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchFormItem epsonPrinterType, @NonNull Form form,
      @NonNull SwitchFormItem franposPrinterType, @NonNull SwitchFormItem icrPrinterType,
      @NonNull SwitchFormItem networkType, @NonNull ScrollView scrollContainer,
      @NonNull SwitchFormItem seikoPrinterType, @NonNull SwitchFormItem starPrinterType,
      @NonNull SwitchFormItem usbType) {
    this.rootView = rootView;
    this.epsonPrinterType = epsonPrinterType;
    this.form = form;
    this.franposPrinterType = franposPrinterType;
    this.icrPrinterType = icrPrinterType;
    this.networkType = networkType;
    this.scrollContainer = scrollContainer;
    this.seikoPrinterType = seikoPrinterType;
    this.starPrinterType = starPrinterType;
    this.usbType = usbType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoveryPrintersSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent lets the inflater build fitting layout params, while false keeps the return
   * value as the inflated root. The root is then added by hand when attachToParent is true, which
   * needs a non-null parent.
   */
  @NonNull
  public static FragmentDiscoveryPrintersSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_discovery_printers_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoveryPrintersSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      id = R.id.epson_printer_type;
      SwitchFormItem epsonPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (epsonPrinterType == null) {
        break missingId;
      }

      // form is found by ID, unlike scrollContainer, so it must be a descendant of the root and
      // not the root itself.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.franpos_printer_type;
      SwitchFormItem franposPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (franposPrinterType == null) {
        break missingId;
      }

      id = R.id.icr_printer_type;
      SwitchFormItem icrPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (icrPrinterType == null) {
        break missingId;
      }

      id = R.id.network_type;
      SwitchFormItem networkType = ViewBindings.findChildViewById(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      // Taken by cast because the root itself is scrollContainer; a root that is not a ScrollView
      // throws ClassCastException here, before the later switches are checked. This step cannot
      // break out, so id still holding R.id.network_type has no effect.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.seiko_printer_type;
      SwitchFormItem seikoPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (seikoPrinterType == null) {
        break missingId;
      }

      id = R.id.star_printer_type;
      SwitchFormItem starPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (starPrinterType == null) {
        break missingId;
      }

      id = R.id.usb_type;
      SwitchFormItem usbType = ViewBindings.findChildViewById(rootView, id);
      if (usbType == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field; both casts give the same
      // reference.
      return new FragmentDiscoveryPrintersSettingsBinding((ScrollView) rootView, epsonPrinterType,
          form, franposPrinterType, icrPrinterType, networkType, scrollContainer, seikoPrinterType,
          starPrinterType, usbType);
    }
    // Example: with every view present except usb_type, the block breaks at the last check, id
    // holds R.id.usb_type and the message ends with id/usb_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
