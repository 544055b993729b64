/*
 * Wraps the restart-info layout. inflate builds the view tree and hands its root to bind, which
 * finds the reason input and the two buttons and keeps them in final fields. The root must itself
 * be a Form, and it serves as both the root and the form field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentAppRestartInfoBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem reasonFormItem;

  @NonNull
  public final AppCompatButton saveAndSendButton;

  @NonNull
  public final AppCompatButton saveButton;

  /**
   * The constructor is private, so every instance comes from bind after all three children were
   * found; that is what keeps the non-null fields true.
   */
  private FragmentAppRestartInfoBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull TextInputFormItem reasonFormItem, @NonNull AppCompatButton saveAndSendButton,
      @NonNull AppCompatButton saveButton) {
    this.rootView = rootView;
    this.form = form;
    this.reasonFormItem = reasonFormItem;
    this.saveAndSendButton = saveAndSendButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppRestartInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no layout params from one and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppRestartInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false so that it returns the layout root rather than the
    // parent; attaching is done by hand below, and attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_app_restart_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppRestartInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    Form form = (Form) rootView;
    int id;
    missingId: {
      id = R.id.reason_form_item;
      TextInputFormItem reasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonFormItem == null) {
        break missingId;
      }

      id = R.id.save_and_send_button;
      AppCompatButton saveAndSendButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndSendButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new FragmentAppRestartInfoBinding((Form) rootView, form, reasonFormItem,
          saveAndSendButton, saveButton);
    }
    // The numeric id that failed is turned into its resource name, so a missing save button is
    // reported by its save_button entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
