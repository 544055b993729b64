/*
 * Binds the booking settings layout, whose root is itself a Form holding eight further required
 * items: seek bars, option items and switches. bind looks each item up by id in a fixed order and
 * stores them in final public fields, along with the root under two names. Both inflate overloads
 * end in bind, so any binding returned has every field set.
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
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentBookingSettingsBinding implements ViewBinding {
  /**
   * Typed as Form, so getRoot returns a Form rather than a plain View.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final SeekBarFormItem columnWidthItem;

  @NonNull
  public final SeekBarFormItem darknessItem;

  @NonNull
  public final OptionFormItem departmentsItem;

  @NonNull
  public final OptionFormItem employeeItem;

  /**
   * Set by bind casting the root, not by a lookup, so it is the same object as rootView.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SeekBarFormItem hourHeightItem;

  @NonNull
  public final OptionFormItem nowLineThicknessItem;

  @NonNull
  public final SwitchFormItem showCancelledApptsItem;

  @NonNull
  public final SwitchFormItem showOnlyWorkingTodayItem;

  /**
   * Takes the root twice, once as rootView and once as form; bind passes the same object for both.
   */
  private FragmentBookingSettingsBinding(@NonNull Form rootView,
      @NonNull SeekBarFormItem columnWidthItem, @NonNull SeekBarFormItem darknessItem,
      @NonNull OptionFormItem departmentsItem, @NonNull OptionFormItem employeeItem,
      @NonNull Form form, @NonNull SeekBarFormItem hourHeightItem,
      @NonNull OptionFormItem nowLineThicknessItem, @NonNull SwitchFormItem showCancelledApptsItem,
      @NonNull SwitchFormItem showOnlyWorkingTodayItem) {
    this.rootView = rootView;
    this.columnWidthItem = columnWidthItem;
    this.darknessItem = darknessItem;
    this.departmentsItem = departmentsItem;
    this.employeeItem = employeeItem;
    this.form = form;
    this.hourHeightItem = hourHeightItem;
    this.nowLineThicknessItem = nowLineThicknessItem;
    this.showCancelledApptsItem = showCancelledApptsItem;
    this.showOnlyWorkingTodayItem = showOnlyWorkingTodayItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching, if asked for, happens below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_booking_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id still set to that lookup's id. Ids are assigned only right
    // before lookups, so the root cast below does not change which id a later failure reports.
    missingId: {
      id = R.id.column_width_item;
      SeekBarFormItem columnWidthItem = ViewBindings.findChildViewById(rootView, id);
      if (columnWidthItem == null) {
        break missingId;
      }

      id = R.id.darkness_item;
      SeekBarFormItem darknessItem = ViewBindings.findChildViewById(rootView, id);
      if (darknessItem == null) {
        break missingId;
      }

      id = R.id.departments_item;
      OptionFormItem departmentsItem = ViewBindings.findChildViewById(rootView, id);
      if (departmentsItem == null) {
        break missingId;
      }

      id = R.id.employee_item;
      OptionFormItem employeeItem = ViewBindings.findChildViewById(rootView, id);
      if (employeeItem == null) {
        break missingId;
      }

      // Cast instead of looked up, because findChildViewById only searches below the root. If the
      // root is not a Form, this throws ClassCastException after four lookups have already passed,
      // and no missing-id message is produced.
      Form form = (Form) rootView;

      id = R.id.hour_height_item;
      SeekBarFormItem hourHeightItem = ViewBindings.findChildViewById(rootView, id);
      if (hourHeightItem == null) {
        break missingId;
      }

      id = R.id.nowLineThickness_item;
      OptionFormItem nowLineThicknessItem = ViewBindings.findChildViewById(rootView, id);
      if (nowLineThicknessItem == null) {
        break missingId;
      }

      id = R.id.show_cancelled_appts_item;
      SwitchFormItem showCancelledApptsItem = ViewBindings.findChildViewById(rootView, id);
      if (showCancelledApptsItem == null) {
        break missingId;
      }

      id = R.id.show_only_working_today_item;
      SwitchFormItem showOnlyWorkingTodayItem = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyWorkingTodayItem == null) {
        break missingId;
      }

      return new FragmentBookingSettingsBinding((Form) rootView, columnWidthItem, darknessItem,
          departmentsItem, employeeItem, form, hourHeightItem, nowLineThicknessItem,
          showCancelledApptsItem, showOnlyWorkingTodayItem);
    }
    // Example: if show_cancelled_appts_item is missing, the exception names it, after the six
    // earlier lookups and the root cast have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
