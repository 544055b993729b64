/*
 * Binds the fragment_payment_error layout to typed fields for its description text, a Volley
 * NetworkImageView, and a container of company name, address, email and phone texts. Both inflate
 * overloads finish in bind, which resolves all seven children by ID in a fixed order and throws,
 * naming the first one missing. The binding holds only references; filling the texts or giving the
 * image a URL and loader is left to its user.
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

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

public final class FragmentPaymentErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyAddressTextView;

  /**
   * Looked up from the root like every other field, so the company texts are found whether or not
   * they sit inside this container.
   */
  @NonNull
  public final LinearLayout companyDetailsContainer;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Volley's NetworkImageView loads nothing from the network until setImageUrl is called with a
   * URL and an ImageLoader.
   */
  @NonNull
  public final NetworkImageView imageView;

  private FragmentPaymentErrorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView companyAddressTextView, @NonNull LinearLayout companyDetailsContainer,
      @NonNull TextView companyEmailTextView, @NonNull TextView companyNameTextView,
      @NonNull TextView companyPhoneTextView, @NonNull TextView descriptionTextView,
      @NonNull NetworkImageView imageView) {
    this.rootView = rootView;
    this.companyAddressTextView = companyAddressTextView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.companyEmailTextView = companyEmailTextView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
    this.descriptionTextView = descriptionTextView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind needs; the
    // manual addView applies the caller's flag afterwards.
    View root = inflater.inflate(R.layout.fragment_payment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentErrorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported below.
    int id;
    // Lookups run in a fixed order, so with companyEmailTextView and image_view both missing, only
    // companyEmailTextView is reported.
    missingId: {
      id = R.id.companyAddressTextView;
      TextView companyAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddressTextView == null) {
        break missingId;
      }

      id = R.id.companyDetailsContainer;
      LinearLayout companyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.companyEmailTextView;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.companyNameTextView;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.companyPhoneTextView;
      TextView companyPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneTextView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.image_view;
      NetworkImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after all seven lookups succeed, so a wrong root type
      // throws ClassCastException here.
      return new FragmentPaymentErrorBinding((LinearLayout) rootView, companyAddressTextView,
          companyDetailsContainer, companyEmailTextView, companyNameTextView, companyPhoneTextView,
          descriptionTextView, imageView);
    }
    // getResourceName gives the package-qualified name, such as one ending in id/image_view, so
    // the message points at the resource entry. An ID unknown to the resources makes this call
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
