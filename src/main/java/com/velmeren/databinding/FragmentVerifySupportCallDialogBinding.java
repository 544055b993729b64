/*
 * Binds the fragment_verify_support_call_dialog layout. Its Form root holds four indicator
 * buttons, a code input, a numpad container, text views for phone, call source and result, a done
 * button and two LinearLayouts. bind looks up twelve children by id in a fixed order, takes the
 * root itself as form, and passes thirteen views plus the root to the private constructor. A
 * missing child or a root that is not a Form stops bind with an exception, so a returned binding
 * has every field set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Forms.Form;

public final class FragmentVerifySupportCallDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also stored in form.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final AppCompatButton buttonIndicator1;

  @NonNull
  public final AppCompatButton buttonIndicator2;

  @NonNull
  public final AppCompatButton buttonIndicator3;

  @NonNull
  public final AppCompatButton buttonIndicator4;

  @NonNull
  public final TextView callSourceTextView;

  @NonNull
  public final ClearableEditText codeEditText;

  @NonNull
  public final AppCompatButton doneButton;

  /**
   * Not found by lookup: bind casts the root and stores it here, so form and rootView are the same
   * object.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final LinearLayout verificationLayout;

  @NonNull
  public final TextView verifyingResultTextView;

  private FragmentVerifySupportCallDialogBinding(@NonNull Form rootView,
      @NonNull AppCompatButton buttonIndicator1, @NonNull AppCompatButton buttonIndicator2,
      @NonNull AppCompatButton buttonIndicator3, @NonNull AppCompatButton buttonIndicator4,
      @NonNull TextView callSourceTextView, @NonNull ClearableEditText codeEditText,
      @NonNull AppCompatButton doneButton, @NonNull Form form, @NonNull LinearLayout indicator,
      @NonNull FrameLayout numpadContainer, @NonNull TextView phoneTextView,
      @NonNull LinearLayout verificationLayout, @NonNull TextView verifyingResultTextView) {
    this.rootView = rootView;
    this.buttonIndicator1 = buttonIndicator1;
    this.buttonIndicator2 = buttonIndicator2;
    this.buttonIndicator3 = buttonIndicator3;
    this.buttonIndicator4 = buttonIndicator4;
    this.callSourceTextView = callSourceTextView;
    this.codeEditText = codeEditText;
    this.doneButton = doneButton;
    this.form = form;
    this.indicator = indicator;
    this.numpadContainer = numpadContainer;
    this.phoneTextView = phoneTextView;
    this.verificationLayout = verificationLayout;
    this.verifyingResultTextView = verifyingResultTextView;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifySupportCallDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params for the root and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifySupportCallDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is told not to attach even when a parent is given. An attachToParent of true adds
    // the root below, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_verify_support_call_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifySupportCallDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break leaves it naming the missing view. If,
    // say, the four indicator buttons are found but call_source_text_view is not, the exception
    // names call_source_text_view, and codeEditText onward are never searched.
    missingId: {
      id = R.id.buttonIndicator1;
      AppCompatButton buttonIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator1 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator2;
      AppCompatButton buttonIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator2 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator3;
      AppCompatButton buttonIndicator3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator3 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator4;
      AppCompatButton buttonIndicator4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator4 == null) {
        break missingId;
      }

      id = R.id.call_source_text_view;
      TextView callSourceTextView = ViewBindings.findChildViewById(rootView, id);
      if (callSourceTextView == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      ClearableEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.done_button;
      AppCompatButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // This cast sits between lookups, so a non-Form root throws ClassCastException only after
      // the first seven children were found.
      Form form = (Form) rootView;

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.phone_text_view;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.verification_layout;
      LinearLayout verificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationLayout == null) {
        break missingId;
      }

      id = R.id.verifying_result_text_view;
      TextView verifyingResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyingResultTextView == null) {
        break missingId;
      }

      // The root is cast again for the constructor; it is the same object already held in form.
      return new FragmentVerifySupportCallDialogBinding((Form) rootView, buttonIndicator1,
          buttonIndicator2, buttonIndicator3, buttonIndicator4, callSourceTextView, codeEditText,
          doneButton, form, indicator, numpadContainer, phoneTextView, verificationLayout,
          verifyingResultTextView);
    }
    // Reached only by a break, so id names the first view in lookup order that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
