/*
 * Holds typed references to the views of the local sync settings layout, whose root is a Form.
 * Callers get an instance from one of the two inflate methods or from bind on an already inflated
 * view. Both inflate paths end in bind, which looks up each child by id, stops at the first one
 * that is absent and throws with its resource name, and otherwise passes every view to the private
 * constructor. The fields are final and set once, so a binding keeps the same view references for
 * as long as it lives.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Implements ViewBinding so that generic callers can reach the root through getRoot; each public
 * field is a direct handle on one view of the layout.
 */
public final class FragmentLocalSyncSettingsBinding implements ViewBinding {
  /**
   * The inflated root, kept private and exposed only through getRoot; it is the same object as the
   * form field.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextView clientConnectionStatus;

  @NonNull
  public final AppCompatButton connectToServerButton;

  @NonNull
  public final AppCompatButton controlServerButton;

  @NonNull
  public final LinearLayout deviceRoleContainer;

  @NonNull
  public final TextView deviceRoleDescriptionTextView;

  @NonNull
  public final SegmentedControlFormItem deviceRoleItem;

  @NonNull
  public final SwitchFormItem enableLocalSyncFormItem;

  /**
   * Same object as rootView: bind fills this field by casting the root itself, not by looking up a
   * child, so it is never a separate view.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout localSyncSettingsContainer;

  @NonNull
  public final SwitchFormItem rescanOnClientErrorFormItem;

  @NonNull
  public final TextInputFormItem serverIpAddress;

  @NonNull
  public final NumberInputFormItem serverPortNumber;

  @NonNull
  public final FontRobotoMediumGlyphButton serverSearchButton;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private FragmentLocalSyncSettingsBinding(@NonNull Form rootView, @NonNull TextView clientConnectionStatus,
      @NonNull AppCompatButton connectToServerButton, @NonNull AppCompatButton controlServerButton,
      @NonNull LinearLayout deviceRoleContainer, @NonNull TextView deviceRoleDescriptionTextView,
      @NonNull SegmentedControlFormItem deviceRoleItem, @NonNull SwitchFormItem enableLocalSyncFormItem,
      @NonNull Form form, @NonNull LinearLayout localSyncSettingsContainer,
      @NonNull SwitchFormItem rescanOnClientErrorFormItem, @NonNull TextInputFormItem serverIpAddress,
      @NonNull NumberInputFormItem serverPortNumber, @NonNull FontRobotoMediumGlyphButton serverSearchButton) {
    this.rootView = rootView;
    this.clientConnectionStatus = clientConnectionStatus;
    this.connectToServerButton = connectToServerButton;
    this.controlServerButton = controlServerButton;
    this.deviceRoleContainer = deviceRoleContainer;
    this.deviceRoleDescriptionTextView = deviceRoleDescriptionTextView;
    this.deviceRoleItem = deviceRoleItem;
    this.enableLocalSyncFormItem = enableLocalSyncFormItem;
    this.form = form;
    this.localSyncSettingsContainer = localSyncSettingsContainer;
    this.rescanOnClientErrorFormItem = rescanOnClientErrorFormItem;
    this.serverIpAddress = serverIpAddress;
    this.serverPortNumber = serverPortNumber;
    this.serverSearchButton = serverSearchButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalSyncSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached, and LayoutInflater then ignores the layout_
    // attributes on the layout's root element because there is no parent to build layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalSyncSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and passes parent only so the root gets layout
    // params that suit it; attaching is done by hand next, so bind receives the layout's own root
    // and not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_local_sync_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalSyncSettingsBinding bind(@NonNull View rootView) {
    // Every required child must be present; the id of the first missing one is reported.
    int id;
    // The labelled block lets any failed lookup break straight to the throw below; id is set
    // before each lookup, so after a break it still holds the id that was not found.
    missingId: {
      id = R.id.clientConnectionStatus;
      TextView clientConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (clientConnectionStatus == null) {
        break missingId;
      }

      id = R.id.connectToServerButton;
      AppCompatButton connectToServerButton = ViewBindings.findChildViewById(rootView, id);
      if (connectToServerButton == null) {
        break missingId;
      }

      id = R.id.controlServerButton;
      AppCompatButton controlServerButton = ViewBindings.findChildViewById(rootView, id);
      if (controlServerButton == null) {
        break missingId;
      }

      id = R.id.deviceRoleContainer;
      LinearLayout deviceRoleContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceRoleContainer == null) {
        break missingId;
      }

      id = R.id.deviceRoleDescriptionTextView;
      TextView deviceRoleDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRoleDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.deviceRoleItem;
      SegmentedControlFormItem deviceRoleItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceRoleItem == null) {
        break missingId;
      }

      id = R.id.enableLocalSyncFormItem;
      SwitchFormItem enableLocalSyncFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableLocalSyncFormItem == null) {
        break missingId;
      }

      // The root is taken as form by a cast, not by a lookup, so this step never breaks the block;
      // a root of another type raises ClassCastException here rather than the missing-view error,
      // and only if every earlier lookup passed.
      Form form = (Form) rootView;

      id = R.id.localSyncSettingsContainer;
      LinearLayout localSyncSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (localSyncSettingsContainer == null) {
        break missingId;
      }

      id = R.id.rescanOnClientErrorFormItem;
      SwitchFormItem rescanOnClientErrorFormItem = ViewBindings.findChildViewById(rootView, id);
      if (rescanOnClientErrorFormItem == null) {
        break missingId;
      }

      id = R.id.serverIpAddress;
      TextInputFormItem serverIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (serverIpAddress == null) {
        break missingId;
      }

      id = R.id.serverPortNumber;
      NumberInputFormItem serverPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (serverPortNumber == null) {
        break missingId;
      }

      id = R.id.serverSearchButton;
      FontRobotoMediumGlyphButton serverSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (serverSearchButton == null) {
        break missingId;
      }

      // Reached only when every lookup above has succeeded, so no argument passed here is null.
      return new FragmentLocalSyncSettingsBinding((Form) rootView, clientConnectionStatus,
          connectToServerButton, controlServerButton, deviceRoleContainer,
          deviceRoleDescriptionTextView, deviceRoleItem, enableLocalSyncFormItem, form,
          localSyncSettingsContainer, rescanOnClientErrorFormItem, serverIpAddress,
          serverPortNumber, serverSearchButton);
    }
    // Worked case: if deviceRoleItem is absent, id was last set to R.id.deviceRoleItem, so the
    // message ends in id/deviceRoleItem and the lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here at bind time, before any caller can touch a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
