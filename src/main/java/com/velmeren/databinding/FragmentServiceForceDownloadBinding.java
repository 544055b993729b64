/*
 * Binds the eleven reset buttons of the fragment_service_force_download layout, whose root is a
 * ScrollView, to typed final fields. Callers get an instance from either inflate overload, which
 * creates the views from the layout and passes the root to bind, or they call bind on a view tree
 * they already have. bind looks up every button by id in a fixed order and builds the object only
 * when all of them are found, so an instance never holds a partial set of views.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentServiceForceDownloadBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to ScrollView there; getRoot returns this same object.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and every button field below are non-null in any built instance, because bind
   * throws before construction if any lookup returns null.
   */
  @NonNull
  public final AppCompatButton resetAccessPermissionButton;

  @NonNull
  public final AppCompatButton resetAllButton;

  @NonNull
  public final AppCompatButton resetCompanySettingsButton;

  @NonNull
  public final AppCompatButton resetCustomersButton;

  @NonNull
  public final AppCompatButton resetDatabaseButton;

  @NonNull
  public final AppCompatButton resetDiscountsButton;

  @NonNull
  public final AppCompatButton resetDisplayAdsButton;

  @NonNull
  public final AppCompatButton resetEmployeeSchedulesButton;

  @NonNull
  public final AppCompatButton resetFutureBookingButton;

  @NonNull
  public final AppCompatButton resetPaymentDeviceButton;

  @NonNull
  public final AppCompatButton resetUserSettingsButton;

  /**
   * Private, so bind is the only caller, and each argument has already been found in the view tree
   * before it runs.
   */
  private FragmentServiceForceDownloadBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton resetAccessPermissionButton,
      @NonNull AppCompatButton resetAllButton,
      @NonNull AppCompatButton resetCompanySettingsButton,
      @NonNull AppCompatButton resetCustomersButton,
      @NonNull AppCompatButton resetDatabaseButton,
      @NonNull AppCompatButton resetDiscountsButton,
      @NonNull AppCompatButton resetDisplayAdsButton,
      @NonNull AppCompatButton resetEmployeeSchedulesButton,
      @NonNull AppCompatButton resetFutureBookingButton,
      @NonNull AppCompatButton resetPaymentDeviceButton,
      @NonNull AppCompatButton resetUserSettingsButton) {
    this.rootView = rootView;
    this.resetAccessPermissionButton = resetAccessPermissionButton;
    this.resetAllButton = resetAllButton;
    this.resetCompanySettingsButton = resetCompanySettingsButton;
    this.resetCustomersButton = resetCustomersButton;
    this.resetDatabaseButton = resetDatabaseButton;
    this.resetDiscountsButton = resetDiscountsButton;
    this.resetDisplayAdsButton = resetDisplayAdsButton;
    this.resetEmployeeSchedulesButton = resetEmployeeSchedulesButton;
    this.resetFutureBookingButton = resetFutureBookingButton;
    this.resetPaymentDeviceButton = resetPaymentDeviceButton;
    this.resetUserSettingsButton = resetUserSettingsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceForceDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated with no parent to supply its layout
    // parameters and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceForceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters suited to it, and attachment is
    // always false here; attaching later with addView means bind receives the inflated root
    // itself, not the parent.
    View root = inflater.inflate(R.layout.fragment_service_force_download, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceForceDownloadBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Each lookup stores its id before searching, so when a break leaves this block, id names the
    // view that was missing; the return inside the block is the only path that builds an object.
    missingId: {
      id = R.id.reset_access_permission_button;
      // findChildViewById searches the views beneath rootView for the id and returns null when
      // none matches; the declared type of the local sets the result type.
      AppCompatButton resetAccessPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAccessPermissionButton == null) {
        break missingId;
      }

      id = R.id.reset_all_button;
      AppCompatButton resetAllButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAllButton == null) {
        break missingId;
      }

      id = R.id.reset_company_settings_button;
      AppCompatButton resetCompanySettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetCompanySettingsButton == null) {
        break missingId;
      }

      id = R.id.reset_customers_button;
      AppCompatButton resetCustomersButton = ViewBindings.findChildViewById(rootView, id);
      if (resetCustomersButton == null) {
        break missingId;
      }

      id = R.id.reset_database_button;
      AppCompatButton resetDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDatabaseButton == null) {
        break missingId;
      }

      id = R.id.reset_discounts_button;
      AppCompatButton resetDiscountsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDiscountsButton == null) {
        break missingId;
      }

      id = R.id.reset_display_ads_button;
      AppCompatButton resetDisplayAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDisplayAdsButton == null) {
        break missingId;
      }

      id = R.id.reset_employee_schedules_button;
      AppCompatButton resetEmployeeSchedulesButton = ViewBindings.findChildViewById(rootView, id);
      if (resetEmployeeSchedulesButton == null) {
        break missingId;
      }

      id = R.id.reset_future_booking_button;
      AppCompatButton resetFutureBookingButton = ViewBindings.findChildViewById(rootView, id);
      if (resetFutureBookingButton == null) {
        break missingId;
      }

      id = R.id.reset_payment_device_button;
      AppCompatButton resetPaymentDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPaymentDeviceButton == null) {
        break missingId;
      }

      id = R.id.reset_user_settings_button;
      AppCompatButton resetUserSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetUserSettingsButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all eleven buttons are found, so a root of
      // another type throws ClassCastException here rather than the missing-view error.
      return new FragmentServiceForceDownloadBinding((ScrollView) rootView,
          resetAccessPermissionButton, resetAllButton, resetCompanySettingsButton,
          resetCustomersButton, resetDatabaseButton, resetDiscountsButton, resetDisplayAdsButton,
          resetEmployeeSchedulesButton, resetFutureBookingButton, resetPaymentDeviceButton,
          resetUserSettingsButton);
    }
    // Example: if reset_discounts_button is absent, the first five lookups pass, id holds
    // R.id.reset_discounts_button, and the message reads "Missing required view with ID:
    // <package>:id/reset_discounts_button".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and both inflate overloads never
    // receive a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
