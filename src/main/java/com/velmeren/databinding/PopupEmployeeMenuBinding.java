/*
 * Binds the popup_employee_menu layout, a LinearLayout root holding four AppCompatButton children:
 * delete_fingerprint_button, pin_code, save_fingerprint_button and shift_report. bind looks them
 * up in that order and stops at the first one that is absent, reporting its name in a
 * NullPointerException. Only when all four exist does it build the holder. inflate makes the tree
 * from the layout and passes it to bind.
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

public final class PopupEmployeeMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton deleteFingerprintButton;

  @NonNull
  public final AppCompatButton pinCode;

  @NonNull
  public final AppCompatButton saveFingerprintButton;

  @NonNull
  public final AppCompatButton shiftReport;

  /**
   * Private; bind calls it with the four buttons in this parameter order. Since all four share one
   * type, a swap would compile but bind the wrong views.
   */
  private PopupEmployeeMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton deleteFingerprintButton, @NonNull AppCompatButton pinCode,
      @NonNull AppCompatButton saveFingerprintButton, @NonNull AppCompatButton shiftReport) {
    this.rootView = rootView;
    this.deleteFingerprintButton = deleteFingerprintButton;
    this.pinCode = pinCode;
    this.saveFingerprintButton = saveFingerprintButton;
    this.shiftReport = shiftReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEmployeeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEmployeeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning this layout's LinearLayout root, which bind casts;
    // attaching happens separately and then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_employee_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEmployeeMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.delete_fingerprint_button;
      AppCompatButton deleteFingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteFingerprintButton == null) {
        break missingId;
      }

      // If delete_fingerprint_button was present but pin_code is not, id now holds the pin_code
      // id, the break skips the last two lookups, and the message names pin_code.
      id = R.id.pin_code;
      AppCompatButton pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.save_fingerprint_button;
      AppCompatButton saveFingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (saveFingerprintButton == null) {
        break missingId;
      }

      id = R.id.shift_report;
      AppCompatButton shiftReport = ViewBindings.findChildViewById(rootView, id);
      if (shiftReport == null) {
        break missingId;
      }

      // Reached only with all four buttons non-null; the root cast throws ClassCastException if it
      // is not a LinearLayout.
      return new PopupEmployeeMenuBinding((LinearLayout) rootView, deleteFingerprintButton,
          pinCode, saveFingerprintButton, shiftReport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
