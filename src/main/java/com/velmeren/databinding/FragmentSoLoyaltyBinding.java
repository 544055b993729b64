/*
 * Holds typed references to the views of the fragment_so_loyalty layout, whose root is a
 * RelativeLayout. The inflate overloads pass the inflated view to bind, which looks up five
 * children by id and builds the binding only when all are found; otherwise it throws, naming the
 * first missing id. The root is stored twice, as the private root returned by getRoot and as the
 * public rootView field, and both hold the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FragmentSoLoyaltyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ViewSoBackBinding backButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final LinearLayout contentGroup;

  @NonNull
  public final ClearableEditText phoneEditText;

  /**
   * Same object as root; it needs no id lookup because it is the view bind was given.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView selfOrderingCustomerLogo;

  private FragmentSoLoyaltyBinding(@NonNull RelativeLayout root,
      @NonNull ViewSoBackBinding backButton, @NonNull AppCompatButton cancelButton,
      @NonNull LinearLayout contentGroup, @NonNull ClearableEditText phoneEditText,
      @NonNull RelativeLayout rootView, @NonNull NetworkImageView selfOrderingCustomerLogo) {
    this.root = root;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.contentGroup = contentGroup;
    this.phoneEditText = phoneEditText;
    this.rootView = rootView;
    this.selfOrderingCustomerLogo = selfOrderingCustomerLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSoLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root for bind. Attaching, when
    // asked, is done by hand next, and a null parent there fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_so_loyalty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoLoyaltyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.back_button;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      // The found view goes to ViewSoBackBinding.bind before the remaining lookups run, and the
      // backButton field stores that nested binding rather than the raw view.
      ViewSoBackBinding binding_backButton = ViewSoBackBinding.bind(backButton);

      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.content_group;
      LinearLayout contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      ClearableEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout, before the logo
      // lookup runs.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.selfOrderingCustomerLogo;
      NetworkImageView selfOrderingCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCustomerLogo == null) {
        break missingId;
      }

      // The root is passed twice, once as root and once as rootView_, so getRoot() and the
      // rootView field return the same object.
      return new FragmentSoLoyaltyBinding((RelativeLayout) rootView, binding_backButton,
          cancelButton, contentGroup, phoneEditText, rootView_, selfOrderingCustomerLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
