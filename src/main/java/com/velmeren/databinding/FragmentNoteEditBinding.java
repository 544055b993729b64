/*
 * Gives the note-editing screen typed references to its form controls, its three photo pickers
 * with their spacers, and the photo row, so callers never look them up by id. Both inflate methods
 * and any caller holding an already inflated tree end in bind. bind fetches every required view,
 * stops at the first one that is absent, and only then builds the holder. The holder's fields are
 * final and set once, and the root is a ScrollView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.PhotoPicker;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentNoteEditBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as the concrete ScrollView
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchFormItem alertSwitch;

  @NonNull
  public final OptionFormItem customerItem;

  @NonNull
  public final OptionFormItem employeeItem;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem noteTypeItem;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final PhotoPicker photoPicker1;

  @NonNull
  public final PhotoPicker photoPicker2;

  @NonNull
  public final PhotoPicker photoPicker3;

  @NonNull
  public final Space photoSeparator1;

  @NonNull
  public final Space photoSeparator2;

  @NonNull
  public final Space photoSeparator3;

  @NonNull
  public final LinearLayout photoView;

  @NonNull
  public final SwitchFormItem posAlertSwitch;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentNoteEditBinding(@NonNull ScrollView rootView, @NonNull SwitchFormItem alertSwitch,
      @NonNull OptionFormItem customerItem, @NonNull OptionFormItem employeeItem,
      @NonNull Form form, @NonNull OptionFormItem noteTypeItem,
      @NonNull TextInputFormItem notesFormItem, @NonNull PhotoPicker photoPicker1,
      @NonNull PhotoPicker photoPicker2, @NonNull PhotoPicker photoPicker3,
      @NonNull Space photoSeparator1, @NonNull Space photoSeparator2,
      @NonNull Space photoSeparator3, @NonNull LinearLayout photoView,
      @NonNull SwitchFormItem posAlertSwitch) {
    this.rootView = rootView;
    this.alertSwitch = alertSwitch;
    this.customerItem = customerItem;
    this.employeeItem = employeeItem;
    this.form = form;
    this.noteTypeItem = noteTypeItem;
    this.notesFormItem = notesFormItem;
    this.photoPicker1 = photoPicker1;
    this.photoPicker2 = photoPicker2;
    this.photoPicker3 = photoPicker3;
    this.photoSeparator1 = photoSeparator1;
    this.photoSeparator2 = photoSeparator2;
    this.photoSeparator3 = photoSeparator3;
    this.photoView = photoView;
    this.posAlertSwitch = posAlertSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root, since with true LayoutInflater
    // returns parent and bind would search the wrong tree. parent is still passed so the root's
    // layout params are generated from it.
    View root = inflater.inflate(R.layout.fragment_note_edit, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labelled block acts as a jump: any break skips construction and falls through to the
    // exception below. id is set before each lookup, so after a break it names the view that
    // failed. For example, if alert_switch is found but customer_item is not, id holds
    // R.id.customer_item and no later lookup runs.
    missingId: {
      id = R.id.alert_switch;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when nothing matches. Its generic result is cast at this assignment, so a view with
      // this id but another class throws ClassCastException.
      SwitchFormItem alertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alertSwitch == null) {
        break missingId;
      }

      id = R.id.customer_item;
      OptionFormItem customerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerItem == null) {
        break missingId;
      }

      id = R.id.employee_item;
      OptionFormItem employeeItem = ViewBindings.findChildViewById(rootView, id);
      if (employeeItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.note_type_item;
      OptionFormItem noteTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (noteTypeItem == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      id = R.id.photoPicker1;
      PhotoPicker photoPicker1 = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker1 == null) {
        break missingId;
      }

      id = R.id.photoPicker2;
      PhotoPicker photoPicker2 = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker2 == null) {
        break missingId;
      }

      id = R.id.photoPicker3;
      PhotoPicker photoPicker3 = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker3 == null) {
        break missingId;
      }

      id = R.id.photoSeparator1;
      Space photoSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (photoSeparator1 == null) {
        break missingId;
      }

      id = R.id.photoSeparator2;
      Space photoSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (photoSeparator2 == null) {
        break missingId;
      }

      id = R.id.photoSeparator3;
      Space photoSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (photoSeparator3 == null) {
        break missingId;
      }

      id = R.id.photo_view;
      LinearLayout photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.pos_alert_switch;
      SwitchFormItem posAlertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (posAlertSwitch == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded. A root that is not a ScrollView
      // throws ClassCastException rather than the missing-view exception.
      return new FragmentNoteEditBinding((ScrollView) rootView, alertSwitch, customerItem,
          employeeItem, form, noteTypeItem, notesFormItem, photoPicker1, photoPicker2, photoPicker3,
          photoSeparator1, photoSeparator2, photoSeparator3, photoView, posAlertSwitch);
    }
    // getResourceName returns the package:type/entry form, so the message reads "Missing required
    // view with ID: <package>:id/customer_item". This String local shares its name with the label,
    // which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
