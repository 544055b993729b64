/*
 * Binds the dialog_login_reseller layout, a LinearLayout holding a company id number input and a
 * message text view, to typed public fields. The inflate overloads and direct calls to bind all
 * build the binding through bind, which checks both children before the private constructor runs.
 * As a result, every field of a returned binding refers to a view that was found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class DialogLoginResellerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputFormItem companyIdNumberInput;

  @NonNull
  public final TextView messageTextView;

  private DialogLoginResellerBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputFormItem companyIdNumberInput, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.companyIdNumberInput = companyIdNumberInput;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginResellerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginResellerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent only for its layout parameters and is attached
    // separately below. This keeps root as the bound view, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login_reseller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginResellerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.company_id_number_input;
      TextInputFormItem companyIdNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (companyIdNumberInput == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new DialogLoginResellerBinding((LinearLayout) rootView, companyIdNumberInput,
          messageTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, for example the
    // package followed by id/message_text_view when the message view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
