/*
 * Binds the notes header layout, whose root is itself a Form, and exposes its alerts-only switch
 * and note type filter. Both inflate methods end in bind, which checks the two child views in
 * order and throws, naming the first one missing.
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
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentNotesHeaderBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final SwitchFormItem alertsOnlySwitch;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem noteTypeFilterItem;

  private FragmentNotesHeaderBinding(@NonNull Form rootView,
      @NonNull SwitchFormItem alertsOnlySwitch, @NonNull Form form,
      @NonNull OptionFormItem noteTypeFilterItem) {
    this.rootView = rootView;
    this.alertsOnlySwitch = alertsOnlySwitch;
    this.form = form;
    this.noteTypeFilterItem = noteTypeFilterItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the Form root and not parent. An attached
    // inflate therefore needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_notes_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.alerts_only_switch;
      SwitchFormItem alertsOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (alertsOnlySwitch == null) {
        break missingId;
      }

      // The form is the root, not a child, so it is cast rather than searched for, because
      // findChildViewById only looks at descendants. form and the private root are thus the same
      // object. A root that is not a Form fails here, before note_type_filter_item is checked.
      Form form = (Form) rootView;

      id = R.id.note_type_filter_item;
      OptionFormItem noteTypeFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (noteTypeFilterItem == null) {
        break missingId;
      }

      return new FragmentNotesHeaderBinding((Form) rootView, alertsOnlySwitch, form,
          noteTypeFilterItem);
    }
    // If note_type_filter_item is absent, id still holds its value and the message ends in
    // id/note_type_filter_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
