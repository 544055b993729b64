/*
 * Binds the gift card layout. inflate builds the tree, and bind resolves ten child views by id
 * under the RelativeLayout root: the action and cancel buttons, the balance title and value, the
 * clearable code input and its container, the error text, the main container, the numpad container
 * and a progress bar. The form field is the root itself rather than a looked-up child. The private
 * constructor sets every field once, and bind either returns a complete binding or throws.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FragmentSoGiftCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView availableBalanceTitle;

  @NonNull
  public final TextView availableBalanceValue;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ClearableEditText codeEditText;

  @NonNull
  public final KeyInputReadyFrameLayout codeEntryContainer;

  @NonNull
  public final TextView errorTextView;

  /**
   * This is the same object as rootView, so form and getRoot return one view.
   */
  @NonNull
  public final RelativeLayout form;

  @NonNull
  public final LinearLayout mainLayoutContainer;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentSoGiftCardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull TextView availableBalanceTitle,
      @NonNull TextView availableBalanceValue, @NonNull AppCompatButton cancelButton,
      @NonNull ClearableEditText codeEditText,
      @NonNull KeyInputReadyFrameLayout codeEntryContainer, @NonNull TextView errorTextView,
      @NonNull RelativeLayout form, @NonNull LinearLayout mainLayoutContainer,
      @NonNull FrameLayout numpadContainer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.availableBalanceTitle = availableBalanceTitle;
    this.availableBalanceValue = availableBalanceValue;
    this.cancelButton = cancelButton;
    this.codeEditText = codeEditText;
    this.codeEntryContainer = codeEntryContainer;
    this.errorTextView = errorTextView;
    this.form = form;
    this.mainLayoutContainer = mainLayoutContainer;
    this.numpadContainer = numpadContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false applies the parent's layout params without adding
    // the root; addView below attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_so_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoGiftCardBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    // Lookups follow field order from actionButton to progressBar, and the first null breaks out.
    // Because id is set just before each lookup, the error names exactly that view. With
    // codeEditText missing, for instance, id is R.id.codeEditText and the later views are never
    // searched.
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.availableBalanceTitle;
      TextView availableBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceTitle == null) {
        break missingId;
      }

      id = R.id.availableBalanceValue;
      TextView availableBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceValue == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      ClearableEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codeEntryContainer;
      KeyInputReadyFrameLayout codeEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryContainer == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      // No lookup is made for form: it is the root cast to RelativeLayout and id is left
      // unchanged, so form never causes a missing-view error. A root of another type throws
      // ClassCastException here instead.
      RelativeLayout form = (RelativeLayout) rootView;

      id = R.id.mainLayoutContainer;
      LinearLayout mainLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutContainer == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentSoGiftCardBinding((RelativeLayout) rootView, actionButton,
          availableBalanceTitle, availableBalanceValue, cancelButton, codeEditText,
          codeEntryContainer, errorTextView, form, mainLayoutContainer, numpadContainer,
          progressBar);
    }
    // Reached only through a break; converts the failing id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
