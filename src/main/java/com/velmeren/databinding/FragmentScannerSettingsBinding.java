/*
 * Inflates or binds the fragment_scanner_settings layout, whose root is a Form. It exposes the
 * delete and register-scanner buttons, the device fields container, and two text items. Inflate
 * builds the tree and then calls bind. Bind looks up the required children in alphabetical order
 * and takes the Form by casting the root partway through. It throws a NullPointerException naming
 * the first missing child, or a ClassCastException if the root is not a Form.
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
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentScannerSettingsBinding implements ViewBinding {
  /**
   * This is the same object as form, since bind passes the single cast root for both.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final TextViewFormItem deviceDescriptorItem;

  @NonNull
  public final LinearLayout deviceFields;

  @NonNull
  public final TextViewFormItem deviceNameItem;

  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton showRegisterScannerDialog;

  private FragmentScannerSettingsBinding(@NonNull Form rootView,
      @NonNull AppCompatButton deleteButton, @NonNull TextViewFormItem deviceDescriptorItem,
      @NonNull LinearLayout deviceFields, @NonNull TextViewFormItem deviceNameItem,
      @NonNull Form form, @NonNull AppCompatButton showRegisterScannerDialog) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.deviceDescriptorItem = deviceDescriptorItem;
    this.deviceFields = deviceFields;
    this.deviceNameItem = deviceNameItem;
    this.form = form;
    this.showRegisterScannerDialog = showRegisterScannerDialog;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. When attachToParent is true the root is
    // added by the call below, so the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_scanner_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerSettingsBinding bind(@NonNull View rootView) {
    int id;
    // As in the other bind methods, id always holds the ID of the view being sought, so the
    // message after the block names the one that broke out.
    missingId: {
      id = R.id.delete_button;
      AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.device_descriptor_item;
      TextViewFormItem deviceDescriptorItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceDescriptorItem == null) {
        break missingId;
      }

      id = R.id.device_fields;
      LinearLayout deviceFields = ViewBindings.findChildViewById(rootView, id);
      if (deviceFields == null) {
        break missingId;
      }

      id = R.id.device_name_item;
      TextViewFormItem deviceNameItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameItem == null) {
        break missingId;
      }

      // The cast comes after four lookups. A root lacking delete_button reports that ID even if
      // the root is not a Form. Once those four views are found, a root that is not a Form throws
      // ClassCastException before show_register_scanner_dialog is checked.
      Form form = (Form) rootView;

      id = R.id.show_register_scanner_dialog;
      AppCompatButton showRegisterScannerDialog = ViewBindings.findChildViewById(rootView, id);
      if (showRegisterScannerDialog == null) {
        break missingId;
      }

      // The root appears twice in this call, once as the root returned by getRoot and once as the
      // form field.
      return new FragmentScannerSettingsBinding((Form) rootView, deleteButton, deviceDescriptorItem,
          deviceFields, deviceNameItem, form, showRegisterScannerDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
