/*
 * Inflates or wraps the tips layout and returns typed references to its ScrollView root, a Form
 * and an EmployeeTipsView. bind looks up the form and then the tips view by id, and throws an
 * exception naming the first one it cannot find, so both fields are non-null in any binding it
 * returns.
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
import com.velmeren.UI.Shared.Components.EmployeeTipsView;
import com.velmeren.UI.Shared.Forms.Form;

public final class FragmentTipsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final EmployeeTipsView tipsView;

  private FragmentTipsBinding(@NonNull ScrollView rootView, @NonNull Form form,
      @NonNull EmployeeTipsView tipsView) {
    this.rootView = rootView;
    this.form = form;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params, and attachment depends on the flag, so true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because form is checked before tipsView, the message names form when both are missing, since
    // id still holds the resource of the failed search.
    missingId: {
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.tipsView;
      EmployeeTipsView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new FragmentTipsBinding((ScrollView) rootView, form, tipsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
