/*
 * Gathers the fragment_appointments_header layout, whose root is a Form, into one object. It holds
 * two children found by id, and the root is stored both as rootView and as form. bind returns a
 * binding only when both lookups succeed, and otherwise throws naming the missing id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentAppointmentsHeaderBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final SegmentedControlFormItem appointmentsStatusItem;

  /**
   * This is the same object getRoot returns, so calls through either one reach the same view.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final MaterialGlyphButton printButton;

  private FragmentAppointmentsHeaderBinding(@NonNull Form rootView,
      @NonNull SegmentedControlFormItem appointmentsStatusItem, @NonNull Form form,
      @NonNull MaterialGlyphButton printButton) {
    this.rootView = rootView;
    this.appointmentsStatusItem = appointmentsStatusItem;
    this.form = form;
    this.printButton = printButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the Form root is what bind receives. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_appointments_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentsHeaderBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.appointments_status_item;
      SegmentedControlFormItem appointmentsStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsStatusItem == null) {
        break missingId;
      }

      // The root is used directly, with no lookup. If the root is not a Form, this cast throws
      // ClassCastException after appointments_status_item was already found.
      Form form = (Form) rootView;

      id = R.id.print_button;
      MaterialGlyphButton printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      // form and rootView are the same object, passed twice to the constructor.
      return new FragmentAppointmentsHeaderBinding((Form) rootView, appointmentsStatusItem, form,
          printButton);
    }
    // Reached only through a break. id still names whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
