/*
 * Gathers the seven named child views of the fragment_appointment_details layout into one object
 * whose root is a LinearLayout. The inflate overloads inflate the layout and then hand it to bind,
 * which looks each id up in turn. bind returns a binding only when all seven views are found, and
 * otherwise throws naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Built only through bind, since the constructor is private. All fields are final.
 */
public final class FragmentAppointmentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appointmentsContainer;

  @NonNull
  public final TextView companyAddressTextView;

  @NonNull
  public final LinearLayout companyDetailsContainer;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final ImageView companyImageView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  /**
   * Stores the references without checking them, because bind has already ensured that none is
   * null.
   */
  private FragmentAppointmentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appointmentsContainer, @NonNull TextView companyAddressTextView,
      @NonNull LinearLayout companyDetailsContainer, @NonNull TextView companyEmailTextView,
      @NonNull ImageView companyImageView, @NonNull TextView companyNameTextView,
      @NonNull TextView companyPhoneTextView) {
    this.rootView = rootView;
    this.appointmentsContainer = appointmentsContainer;
    this.companyAddressTextView = companyAddressTextView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.companyEmailTextView = companyEmailTextView;
    this.companyImageView = companyImageView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
  }

  /**
   * Returns the LinearLayout passed to bind, typed so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is left unattached and gets no parent layout parameters.
   */
  @NonNull
  public static FragmentAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since parent.addView would otherwise throw
   * NullPointerException.
   */
  @NonNull
  public static FragmentAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root that bind needs, not parent. Attaching,
    // if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_appointment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentDetailsBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the failing view. If only
      // company_email_text_view is absent, the message names it.
      id = R.id.appointments_container;
      LinearLayout appointmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsContainer == null) {
        break missingId;
      }

      id = R.id.company_address_text_view;
      TextView companyAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddressTextView == null) {
        break missingId;
      }

      id = R.id.company_details_container;
      LinearLayout companyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.company_email_text_view;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.company_image_view;
      ImageView companyImageView = ViewBindings.findChildViewById(rootView, id);
      if (companyImageView == null) {
        break missingId;
      }

      id = R.id.company_name_text_view;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.company_phone_text_view;
      TextView companyPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneTextView == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout throws ClassCastException
      // after all seven children were found.
      return new FragmentAppointmentDetailsBinding((LinearLayout) rootView, appointmentsContainer,
          companyAddressTextView, companyDetailsContainer, companyEmailTextView, companyImageView,
          companyNameTextView, companyPhoneTextView);
    }
    // Only reached through a break. The numeric id becomes its full resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
