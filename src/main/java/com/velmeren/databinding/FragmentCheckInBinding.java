/*
 * Binds the fragment_check_in layout to final fields for its LinearLayout root and six views: a
 * button, a LinearLayout, a Form and three OptionFormItem views. inflate builds the tree and hands
 * its root to bind. bind looks up the six ids in the order the fields are declared. All six must
 * exist before the private constructor runs; the first absent one is named in a
 * NullPointerException.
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

/**
 * Holds no state beyond the references set once by bind; each is non-null for the object's life.
 */
public final class FragmentCheckInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addServiceButton;

  @NonNull
  public final LinearLayout additionalServicesLayout;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem serviceItem;

  @NonNull
  public final OptionFormItem serviceProviderItem;

  @NonNull
  public final OptionFormItem serviceStatusItem;

  private FragmentCheckInBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addServiceButton,
      @NonNull LinearLayout additionalServicesLayout, @NonNull Form form,
      @NonNull OptionFormItem serviceItem, @NonNull OptionFormItem serviceProviderItem,
      @NonNull OptionFormItem serviceStatusItem) {
    this.rootView = rootView;
    this.addServiceButton = addServiceButton;
    this.additionalServicesLayout = additionalServicesLayout;
    this.form = form;
    this.serviceItem = serviceItem;
    this.serviceProviderItem = serviceProviderItem;
    this.serviceStatusItem = serviceStatusItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the root is added by
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still uses parent to size the root's layout parameters; the
    // binding then adds the view itself.
    View root = inflater.inflate(R.layout.fragment_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckInBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // On a break, id holds the last id tried. For example, a tree with the first four views but no
    // service_provider_item stops with id equal to R.id.service_provider_item, and
    // service_status_item is never searched.
    missingId: {
      id = R.id.add_service_button;
      AppCompatButton addServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (addServiceButton == null) {
        break missingId;
      }

      id = R.id.additional_services_layout;
      LinearLayout additionalServicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalServicesLayout == null) {
        break missingId;
      }

      id = R.id.form;
      // The lookup result takes the variable's declared type. A view with this id that is not a
      // Form fails here with a ClassCastException rather than being reported as missing.
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.service_item;
      OptionFormItem serviceItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceItem == null) {
        break missingId;
      }

      id = R.id.service_provider_item;
      OptionFormItem serviceProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderItem == null) {
        break missingId;
      }

      id = R.id.service_status_item;
      OptionFormItem serviceStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceStatusItem == null) {
        break missingId;
      }

      // Only reached when all six views were found; rootView is cast to LinearLayout here, so a
      // root of another type fails at this point.
      return new FragmentCheckInBinding((LinearLayout) rootView, addServiceButton,
          additionalServicesLayout, form, serviceItem, serviceProviderItem, serviceStatusItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the full resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
