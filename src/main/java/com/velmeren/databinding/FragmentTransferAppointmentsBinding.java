/*
 * Gives typed access to the views of the fragment_transfer_appointments layout. Both inflate
 * overloads build the view tree and pass it to bind. bind finds each required child by id, casts
 * the root to Form and hands everything to the private constructor, so every field is final and
 * set once. A root that is not a Form, or a tree lacking any of the five looked-up ids, makes bind
 * throw instead of returning a binding.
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
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentTransferAppointmentsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object here and in form.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextViewFormItem dateFormItem;

  @NonNull
  public final OptionFormItem destinationEmployeeFormItem;

  @NonNull
  public final SwitchFormItem enableUpdatePriceItem;

  @NonNull
  public final SwitchFormItem enableUpdateTimeItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem sourceEmployeeFormItem;

  private FragmentTransferAppointmentsBinding(@NonNull Form rootView,
      @NonNull TextViewFormItem dateFormItem, @NonNull OptionFormItem destinationEmployeeFormItem,
      @NonNull SwitchFormItem enableUpdatePriceItem, @NonNull SwitchFormItem enableUpdateTimeItem,
      @NonNull Form form, @NonNull TextViewFormItem sourceEmployeeFormItem) {
    this.rootView = rootView;
    this.dateFormItem = dateFormItem;
    this.destinationEmployeeFormItem = destinationEmployeeFormItem;
    this.enableUpdatePriceItem = enableUpdatePriceItem;
    this.enableUpdateTimeItem = enableUpdateTimeItem;
    this.form = form;
    this.sourceEmployeeFormItem = sourceEmployeeFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent is passed only so it can supply
    // layout params; attaching is done by hand below. If attachToParent is true and parent is
    // null, addView throws a NullPointerException.
    View root = inflater.inflate(com.velmeren.R.layout.fragment_transfer_appointments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferAppointmentsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing id, so the
    // exception below names the first absent view in lookup order.
    missingId: {
      id = R.id.date_form_item;
      TextViewFormItem dateFormItem = ViewBindings.findChildViewById(rootView, id);
      if (dateFormItem == null) {
        break missingId;
      }

      id = R.id.destination_employee_form_item;
      OptionFormItem destinationEmployeeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (destinationEmployeeFormItem == null) {
        break missingId;
      }

      id = R.id.enable_update_price_item;
      SwitchFormItem enableUpdatePriceItem = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdatePriceItem == null) {
        break missingId;
      }

      id = R.id.enable_update_time_item;
      SwitchFormItem enableUpdateTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdateTimeItem == null) {
        break missingId;
      }

      // The root is not looked up as a child but cast directly, which throws ClassCastException if
      // the layout root is not a Form.
      Form form = (Form) rootView;

      id = R.id.source_employee_form_item;
      TextViewFormItem sourceEmployeeFormItem = ViewBindings.findChildViewById(rootView, id);
      if (sourceEmployeeFormItem == null) {
        break missingId;
      }

      return new FragmentTransferAppointmentsBinding((Form) rootView, dateFormItem,
          destinationEmployeeFormItem, enableUpdatePriceItem, enableUpdateTimeItem, form,
          sourceEmployeeFormItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
