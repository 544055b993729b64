/*
 * Binds the fragment_so_order_finalize layout. inflate builds the tree and hands its root to bind,
 * which finds thirteen required children in a fixed order and throws a NullPointerException naming
 * the first one that is missing. The root is stored twice: in the private rootView_ returned by
 * getRoot, and in the public rootView field. bind passes the same RelativeLayout object for both.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentSoOrderFinalizeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final FrameLayout checkBadge;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final MaterialGlyphButton emailButton;

  @NonNull
  public final ClearableEditText emailEditText;

  @NonNull
  public final LinearLayout emailInputContainer;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final MaterialGlyphButton phoneButton;

  @NonNull
  public final ClearableEditText phoneEditText;

  @NonNull
  public final LinearLayout phoneInputContainer;

  @NonNull
  public final AppCompatButton printControl;

  @NonNull
  public final LinearLayout receiptInputs;

  /**
   * Public handle on the root view. bind fills it from the same object as rootView_, so rootView
   * and getRoot() always refer to one instance.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView selfOrderingCustomerLogo;

  @NonNull
  public final TextView subtitleText;

  /**
   * rootView_ comes first and rootView sits between receiptInputs and selfOrderingCustomerLogo.
   * Swapping arguments of the same type here would compile without any error.
   */
  private FragmentSoOrderFinalizeBinding(@NonNull RelativeLayout rootView_,
      @NonNull FrameLayout checkBadge, @NonNull TextView closeButton,
      @NonNull MaterialGlyphButton emailButton, @NonNull ClearableEditText emailEditText,
      @NonNull LinearLayout emailInputContainer, @NonNull TextView pageTitle,
      @NonNull MaterialGlyphButton phoneButton, @NonNull ClearableEditText phoneEditText,
      @NonNull LinearLayout phoneInputContainer, @NonNull AppCompatButton printControl,
      @NonNull LinearLayout receiptInputs, @NonNull RelativeLayout rootView,
      @NonNull NetworkImageView selfOrderingCustomerLogo, @NonNull TextView subtitleText) {
    this.rootView_ = rootView_;
    this.checkBadge = checkBadge;
    this.closeButton = closeButton;
    this.emailButton = emailButton;
    this.emailEditText = emailEditText;
    this.emailInputContainer = emailInputContainer;
    this.pageTitle = pageTitle;
    this.phoneButton = phoneButton;
    this.phoneEditText = phoneEditText;
    this.phoneInputContainer = phoneInputContainer;
    this.printControl = printControl;
    this.receiptInputs = receiptInputs;
    this.rootView = rootView;
    this.selfOrderingCustomerLogo = selfOrderingCustomerLogo;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns rootView_, identical to the public rootView field.
    return rootView_;
  }

  @NonNull
  public static FragmentSoOrderFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoOrderFinalizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attachment happens below only when asked, and it then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_so_order_finalize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and id tracks the current one, so the throw after the labelled
   * block names the first required view that was absent.
   */
  @NonNull
  public static FragmentSoOrderFinalizeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.check_badge;
      FrameLayout checkBadge = ViewBindings.findChildViewById(rootView, id);
      if (checkBadge == null) {
        break missingId;
      }

      id = R.id.closeButton;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.emailButton;
      MaterialGlyphButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      // The assignment casts to ClearableEditText, so a view of a different class with this id
      // throws ClassCastException instead of breaking out.
      ClearableEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_input_container;
      LinearLayout emailInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailInputContainer == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      MaterialGlyphButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      ClearableEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phone_input_container;
      LinearLayout phoneInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputContainer == null) {
        break missingId;
      }

      id = R.id.printControl;
      AppCompatButton printControl = ViewBindings.findChildViewById(rootView, id);
      if (printControl == null) {
        break missingId;
      }

      id = R.id.receipt_inputs;
      LinearLayout receiptInputs = ViewBindings.findChildViewById(rootView, id);
      if (receiptInputs == null) {
        break missingId;
      }

      // The root is cast here, before the last two lookups. A root that is not a RelativeLayout
      // therefore throws ClassCastException after receipt_inputs is found, but before
      // selfOrderingCustomerLogo or subtitle_text is checked. This cast supplies the public
      // rootView field.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.selfOrderingCustomerLogo;
      // Example: if every id up to receipt_inputs is found but selfOrderingCustomerLogo is absent,
      // id holds R.id.selfOrderingCustomerLogo at the break, and the message names that resource.
      NetworkImageView selfOrderingCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCustomerLogo == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The first argument casts rootView again instead of reusing rootView2. Both casts yield the
      // same object, so getRoot and the public rootView agree.
      return new FragmentSoOrderFinalizeBinding((RelativeLayout) rootView, checkBadge, closeButton,
          emailButton, emailEditText, emailInputContainer, pageTitle, phoneButton, phoneEditText,
          phoneInputContainer, printControl, receiptInputs, rootView2, selfOrderingCustomerLogo,
          subtitleText);
    }
    // getResourceName gives the readable full name of the id left in id, and it throws
    // Resources.NotFoundException if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
