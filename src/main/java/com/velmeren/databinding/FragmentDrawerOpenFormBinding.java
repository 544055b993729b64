/*
 * Binds the drawer-open form layout to typed fields: a total item, the form container and the
 * open-drawer button, all of them required. Both inflate overloads end in bind, which looks each
 * view up by id below the root and either builds the binding or throws, naming the first view it
 * could not find. Callers then reach the views through the final fields, and getRoot gives the top
 * view to attach.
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
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;

public final class FragmentDrawerOpenFormBinding implements ViewBinding {
  /**
   * Set by casting the view passed to bind, so a layout whose root is not a LinearLayout fails
   * there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FinancialFormItem drawerTotal;

  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton openDrawerButton;

  private FragmentDrawerOpenFormBinding(@NonNull LinearLayout rootView,
      @NonNull FinancialFormItem drawerTotal, @NonNull Form form,
      @NonNull AppCompatButton openDrawerButton) {
    this.rootView = rootView;
    this.drawerTotal = drawerTotal;
    this.form = form;
    this.openDrawerButton = openDrawerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The covariant return type lets callers get the LinearLayout without casting.
    return rootView;
  }

  @NonNull
  public static FragmentDrawerOpenFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerOpenFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params and the attaching is done by hand below, so
    // attachToParent true with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_drawer_open_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerOpenFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps it on the view that failed; if drawerTotal is found
      // but form is not, id still holds R.id.form when the block is left.
      id = R.id.drawerTotal;
      FinancialFormItem drawerTotal = ViewBindings.findChildViewById(rootView, id);
      if (drawerTotal == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.openDrawerButton;
      AppCompatButton openDrawerButton = ViewBindings.findChildViewById(rootView, id);
      if (openDrawerButton == null) {
        break missingId;
      }

      return new FragmentDrawerOpenFormBinding((LinearLayout) rootView, drawerTotal, form,
          openDrawerButton);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
