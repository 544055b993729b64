/*
 * Binds the dialog_prepare_send_logs layout, a LinearLayout with cancel and positive buttons and a
 * stepper number input for a count of days. Callers get a binding from either inflate overload or
 * from bind on a root they already have. In every case bind locates the three children and throws
 * with the name of the first absent one.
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
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;

public final class DialogPrepareSendLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonCancel;

  @NonNull
  public final AppCompatButton buttonPositive;

  /**
   * Its type is the project's StepperNumberInputFromItem form item. The binding only holds the
   * reference and sets no value or range on it.
   */
  @NonNull
  public final StepperNumberInputFromItem daysQuantity;

  private DialogPrepareSendLogsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonCancel, @NonNull AppCompatButton buttonPositive,
      @NonNull StepperNumberInputFromItem daysQuantity) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonPositive = buttonPositive;
    this.daysQuantity = daysQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrepareSendLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrepareSendLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation, but root, not parent, is what gets
    // bound. Attaching happens only through addView when requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_prepare_send_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrepareSendLogsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.button_cancel;
      AppCompatButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_positive;
      AppCompatButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.days_quantity;
      StepperNumberInputFromItem daysQuantity = ViewBindings.findChildViewById(rootView, id);
      if (daysQuantity == null) {
        break missingId;
      }

      return new DialogPrepareSendLogsBinding((LinearLayout) rootView, buttonCancel, buttonPositive,
          daysQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
