/*
 * Binds the scanner dialog layout. inflate creates the view tree, and bind finds the do-not-remind
 * button, the image and the scanner text field. bind returns a holder only if all three exist;
 * otherwise it throws with the missing view's resource name. The private constructor is reached
 * only from bind, so each public field is non-null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ScannerEditText;

public final class FragmentRegisterScannerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton doNotRemindButton;

  @NonNull
  public final ImageView imageView;

  /**
   * ScannerEditText is a project control; the layout element with id scannerEditText must be that
   * class or a subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ScannerEditText scannerEditText;

  private FragmentRegisterScannerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton doNotRemindButton, @NonNull ImageView imageView,
      @NonNull ScannerEditText scannerEditText) {
    this.rootView = rootView;
    this.doNotRemindButton = doNotRemindButton;
    this.imageView = imageView;
    this.scannerEditText = scannerEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterScannerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterScannerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation with attach false followed by a manual addView means attachToParent true needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_register_scanner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterScannerDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id is reported: if both imageView and scannerEditText are absent,
    // the break happens at imageView and only that name appears in the message.
    missingId: {
      id = R.id.doNotRemindButton;
      AppCompatButton doNotRemindButton = ViewBindings.findChildViewById(rootView, id);
      if (doNotRemindButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.scannerEditText;
      ScannerEditText scannerEditText = ViewBindings.findChildViewById(rootView, id);
      if (scannerEditText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root throws
      // ClassCastException after all three children were found.
      return new FragmentRegisterScannerDialogBinding((LinearLayout) rootView, doNotRemindButton,
          imageView, scannerEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
