/*
 * Binds the fragment_settings_credit_card_services layout, whose root is a Form, to its text-view
 * and switch form items, three buttons, a progress bar and a RelativeLayout container. inflate
 * creates the views and passes the root to bind, which looks up ten child views by id in a fixed
 * order and builds the binding only when all of them are present. The form field and getRoot both
 * return the root object, so either one reaches the whole form.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentSettingsCreditCardServicesBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextViewFormItem creditCardServicesItem;

  @NonNull
  public final RelativeLayout deviceSettingsContainer;

  @NonNull
  public final TextViewFormItem deviceSettingsItem;

  /**
   * The same object as rootView, since bind assigns both from the one root view.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem merchantProviderItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton readerSettingsButton;

  @NonNull
  public final AppCompatButton resyncButton;

  @NonNull
  public final TextViewFormItem secondaryMerchantProviderItem;

  @NonNull
  public final AppCompatButton setupManualButton;

  @NonNull
  public final SwitchFormItem useSquareSdkItem;

  /**
   * Private, so bind is the only caller, and every argument has been found in the tree before it
   * runs.
   */
  private FragmentSettingsCreditCardServicesBinding(@NonNull Form rootView,
      @NonNull TextViewFormItem creditCardServicesItem,
      @NonNull RelativeLayout deviceSettingsContainer,
      @NonNull TextViewFormItem deviceSettingsItem, @NonNull Form form,
      @NonNull TextViewFormItem merchantProviderItem, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton readerSettingsButton, @NonNull AppCompatButton resyncButton,
      @NonNull TextViewFormItem secondaryMerchantProviderItem,
      @NonNull AppCompatButton setupManualButton, @NonNull SwitchFormItem useSquareSdkItem) {
    this.rootView = rootView;
    this.creditCardServicesItem = creditCardServicesItem;
    this.deviceSettingsContainer = deviceSettingsContainer;
    this.deviceSettingsItem = deviceSettingsItem;
    this.form = form;
    this.merchantProviderItem = merchantProviderItem;
    this.progressBar = progressBar;
    this.readerSettingsButton = readerSettingsButton;
    this.resyncButton = resyncButton;
    this.secondaryMerchantProviderItem = secondaryMerchantProviderItem;
    this.setupManualButton = setupManualButton;
    this.useSquareSdkItem = useSquareSdkItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsCreditCardServicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsCreditCardServicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so that bind gets the inflated root; addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_credit_card_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsCreditCardServicesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id is set before each search, so a break leaves it naming the first missing view in the
    // order below.
    missingId: {
      id = R.id.credit_card_services_item;
      // The lookup searches the views beneath rootView and yields null if the id is not found
      // there.
      TextViewFormItem creditCardServicesItem = ViewBindings.findChildViewById(rootView, id);
      if (creditCardServicesItem == null) {
        break missingId;
      }

      id = R.id.device_settings_container;
      RelativeLayout deviceSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettingsContainer == null) {
        break missingId;
      }

      id = R.id.device_settings_item;
      TextViewFormItem deviceSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettingsItem == null) {
        break missingId;
      }

      // The root is cast only after the first three lookups pass: a non-Form root missing one of
      // those views reports that view, while one that has all three throws ClassCastException
      // here; id is untouched, so a failed cast never reaches the missing-view message.
      Form form = (Form) rootView;

      id = R.id.merchant_provider_item;
      TextViewFormItem merchantProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (merchantProviderItem == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reader_settings_button;
      AppCompatButton readerSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (readerSettingsButton == null) {
        break missingId;
      }

      id = R.id.resync_button;
      AppCompatButton resyncButton = ViewBindings.findChildViewById(rootView, id);
      if (resyncButton == null) {
        break missingId;
      }

      id = R.id.secondary_merchant_provider_item;
      TextViewFormItem secondaryMerchantProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMerchantProviderItem == null) {
        break missingId;
      }

      id = R.id.setup_manual_button;
      AppCompatButton setupManualButton = ViewBindings.findChildViewById(rootView, id);
      if (setupManualButton == null) {
        break missingId;
      }

      id = R.id.use_square_sdk_item;
      // Last lookup; if it fails, id still holds R.id.use_square_sdk_item when the block is left.
      SwitchFormItem useSquareSdkItem = ViewBindings.findChildViewById(rootView, id);
      if (useSquareSdkItem == null) {
        break missingId;
      }

      // The root is cast again for the private field, and that is the same object already stored
      // in form.
      return new FragmentSettingsCreditCardServicesBinding((Form) rootView, creditCardServicesItem,
          deviceSettingsContainer, deviceSettingsItem, form, merchantProviderItem, progressBar,
          readerSettingsButton, resyncButton, secondaryMerchantProviderItem, setupManualButton,
          useSquareSdkItem);
    }
    // Example: if progress_bar is absent, the lookups for the first three views and
    // merchant_provider_item pass, id holds R.id.progress_bar, and the message ends with
    // ":id/progress_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
