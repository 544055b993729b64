/*
 * Holds typed references to the views of the login layout, whose root is a RelativeLayout. Both
 * inflate methods end in bind, which looks up each view by id and throws with the resource name of
 * the first required view it can't find. Otherwise bind hands every view to the private
 * constructor. bottomLayout is looked up but not required, so it is the only field that may be
 * null, and rootContainer is the root itself, not a child. The fields are final, so callers keep
 * the same views for the life of the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

/**
 * Implements ViewBinding with a private root reached through getRoot; each public field gives
 * direct access to one view of the login layout.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * May be null: bind stores whatever the lookup returns without checking it, so callers must test
   * it before use.
   */
  @Nullable
  public final LinearLayout bottomLayout;

  @NonNull
  public final AppCompatButton companyListCancelButton;

  /**
   * Typed only as View, so the lookup accepts any view with this id and callers get no subclass
   * methods through this field.
   */
  @NonNull
  public final View companyListContainer;

  @NonNull
  public final RelativeLayout companyListFragmentContainer;

  @NonNull
  public final LinearLayout companyListLayout;

  @NonNull
  public final ClearableEditText emailEditText;

  @NonNull
  public final AppCompatButton exitButton;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final NetworkImageView logoImageView;

  @NonNull
  public final TextView logoPlaceHolderTextView;

  @NonNull
  public final AppCompatEditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView, obtained in bind by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final AppCompatButton signUpButton;

  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final TextView termsAndPrivacyWarningTextView;

  @NonNull
  public final TextView verTextView;

  /**
   * Private, so instances come only from bind; every argument except bottomLayout has been checked
   * for null there.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @Nullable LinearLayout bottomLayout,
      @NonNull AppCompatButton companyListCancelButton, @NonNull View companyListContainer,
      @NonNull RelativeLayout companyListFragmentContainer,
      @NonNull LinearLayout companyListLayout, @NonNull ClearableEditText emailEditText,
      @NonNull AppCompatButton exitButton, @NonNull LinearLayout formContainer,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull NetworkImageView logoImageView, @NonNull TextView logoPlaceHolderTextView,
      @NonNull AppCompatEditText passwordEditText, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rootContainer, @NonNull AppCompatButton signUpButton,
      @NonNull AppCompatButton submitButton, @NonNull TextView termsAndPrivacyWarningTextView,
      @NonNull TextView verTextView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.companyListCancelButton = companyListCancelButton;
    this.companyListContainer = companyListContainer;
    this.companyListFragmentContainer = companyListFragmentContainer;
    this.companyListLayout = companyListLayout;
    this.emailEditText = emailEditText;
    this.exitButton = exitButton;
    this.formContainer = formContainer;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.logoImageView = logoImageView;
    this.logoPlaceHolderTextView = logoPlaceHolderTextView;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.signUpButton = signUpButton;
    this.submitButton = submitButton;
    this.termsAndPrivacyWarningTextView = termsAndPrivacyWarningTextView;
    this.verTextView = verTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested; parent is used only to give the root
    // fitting layout params, and bind then receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Every required child must be present; the id of the first missing one is reported.
    int id;
    // Any failed required lookup breaks out of this labelled block to the throw below, and id
    // still holds the id that was being looked up.
    missingId: {
      // Optional: not present in every layout variant.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_layout);

      // The optional lookup above neither sets id nor checks for null, so a missing bottomLayout
      // doesn't end the block or change which id a later failure reports; id is first set here.
      id = R.id.companyListCancelButton;
      AppCompatButton companyListCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (companyListCancelButton == null) {
        break missingId;
      }

      id = R.id.companyListContainer;
      View companyListContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyListContainer == null) {
        break missingId;
      }

      id = R.id.companyListFragmentContainer;
      RelativeLayout companyListFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.companyListLayout;
      LinearLayout companyListLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyListLayout == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      ClearableEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.exitButton;
      AppCompatButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.inputLayoutEmail;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      // A NetworkImageView from Volley; the lookup only checks that a view with this id exists and
      // casts it to this type.
      NetworkImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.logoPlaceHolderTextView;
      TextView logoPlaceHolderTextView = ViewBindings.findChildViewById(rootView, id);
      if (logoPlaceHolderTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      AppCompatEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself becomes rootContainer through a cast, so this step can't break the block;
      // a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.signUpButton;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.termsAndPrivacyWarningTextView;
      TextView termsAndPrivacyWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyWarningTextView == null) {
        break missingId;
      }

      id = R.id.verTextView;
      TextView verTextView = ViewBindings.findChildViewById(rootView, id);
      if (verTextView == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; bottomLayout may still be null at this
      // point.
      return new FragmentLoginBinding((RelativeLayout) rootView, bottomLayout,
          companyListCancelButton, companyListContainer, companyListFragmentContainer,
          companyListLayout, emailEditText, exitButton, formContainer, inputLayoutEmail,
          inputLayoutPassword, logoImageView, logoPlaceHolderTextView, passwordEditText, progressBar,
          rootContainer, signUpButton, submitButton, termsAndPrivacyWarningTextView, verTextView);
    }
    // Worked case: if emailEditText is absent, the block breaks with id equal to
    // R.id.emailEditText, so the message ends in id/emailEditText; an absent bottomLayout on its
    // own never leads here.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails at bind time instead of leaving a null field for
    // callers to hit later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
