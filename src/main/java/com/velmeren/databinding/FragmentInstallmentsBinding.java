/*
 * Inflates or wraps the fragment_installments layout and exposes its ScrollView root plus a Form
 * and an OptionFormItem found inside it. Callers either use one of the two inflate overloads or
 * hand an existing view to bind. Both paths end in bind, which throws if either child is missing.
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
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentInstallmentsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem paymentPlan;

  private FragmentInstallmentsBinding(@NonNull ScrollView rootView, @NonNull Form form,
      @NonNull OptionFormItem paymentPlan) {
    this.rootView = rootView;
    this.form = form;
    this.paymentPlan = paymentPlan;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so the returned root carries no parent
    // layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_installments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallmentsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Form is checked before paymentPlan, so when both are absent the exception names form.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.paymentPlan;
      OptionFormItem paymentPlan = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlan == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails this cast with a ClassCastException.
      return new FragmentInstallmentsBinding((ScrollView) rootView, form, paymentPlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
