/*
 * Builds typed references to the views of the fragment_settings_online_order layout, whose root is
 * a ScrollView. Callers go through inflate, which inflates the layout, optionally adds it to a
 * parent and hands the root to bind. bind looks up each required child by id and either passes all
 * of them to the private constructor or throws, naming the first id it could not find. The result
 * holds final references into one view tree, so it stays valid only as long as that tree is in
 * use.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

/**
 * Instances come only from bind, because the constructor is private, so every public field refers
 * to a view that was found in the tree.
 */
public final class FragmentSettingsOnlineOrderBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind, returned by getRoot; it is the same object as scrollContainer.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchFormItem audibleSound;

  @NonNull
  public final SwitchFormItem audibleSoundRepeat;

  @NonNull
  public final StepperNumberInputFromItem audibleSoundRepeatInterval;

  @NonNull
  public final LinearLayout audibleSoundSettings;

  @NonNull
  public final TextView backOfficeSectionTitle;

  @NonNull
  public final TextView deviceSectionTitle;

  @NonNull
  public final SwitchFormItem enableEcommerceOnlineOrdering;

  @NonNull
  public final SwitchFormItem enableThirdPartyOnlineOrdering;

  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem notificationSlip;

  @NonNull
  public final OptionFormItem notificationSlipTypeItem;

  @NonNull
  public final TextView onlineOrderBackOfficeAccountDisclaimerTextView;

  @NonNull
  public final TextView onlineOrderDisclaimer;

  @NonNull
  public final FrameLayout onlineOrderSettingsBackOfficeContainer;

  @NonNull
  public final LinearLayout onlineOrderSettingsDetails;

  @NonNull
  public final LinearLayout onlineOrderSettingsDevice;

  @NonNull
  public final SwitchFormItem orderProcessing;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchFormItem receiveOnlineOrders;

  @NonNull
  public final TextView resellerAccountDisclaimer;

  /**
   * Not looked up by id: bind casts the root itself, so this and rootView always refer to the same
   * ScrollView.
   */
  @NonNull
  public final ScrollView scrollContainer;

  /**
   * Only stores references and checks nothing; bind has already rejected any null lookup before
   * calling it.
   */
  private FragmentSettingsOnlineOrderBinding(@NonNull ScrollView rootView,
      @NonNull SwitchFormItem audibleSound, @NonNull SwitchFormItem audibleSoundRepeat,
      @NonNull StepperNumberInputFromItem audibleSoundRepeatInterval,
      @NonNull LinearLayout audibleSoundSettings, @NonNull TextView backOfficeSectionTitle,
      @NonNull TextView deviceSectionTitle, @NonNull SwitchFormItem enableEcommerceOnlineOrdering,
      @NonNull SwitchFormItem enableThirdPartyOnlineOrdering, @NonNull Form form,
      @NonNull SwitchFormItem notificationSlip,
      @NonNull OptionFormItem notificationSlipTypeItem,
      @NonNull TextView onlineOrderBackOfficeAccountDisclaimerTextView,
      @NonNull TextView onlineOrderDisclaimer,
      @NonNull FrameLayout onlineOrderSettingsBackOfficeContainer,
      @NonNull LinearLayout onlineOrderSettingsDetails,
      @NonNull LinearLayout onlineOrderSettingsDevice, @NonNull SwitchFormItem orderProcessing,
      @NonNull ProgressBar progressBar, @NonNull SwitchFormItem receiveOnlineOrders,
      @NonNull TextView resellerAccountDisclaimer, @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.audibleSound = audibleSound;
    this.audibleSoundRepeat = audibleSoundRepeat;
    this.audibleSoundRepeatInterval = audibleSoundRepeatInterval;
    this.audibleSoundSettings = audibleSoundSettings;
    this.backOfficeSectionTitle = backOfficeSectionTitle;
    this.deviceSectionTitle = deviceSectionTitle;
    this.enableEcommerceOnlineOrdering = enableEcommerceOnlineOrdering;
    this.enableThirdPartyOnlineOrdering = enableThirdPartyOnlineOrdering;
    this.form = form;
    this.notificationSlip = notificationSlip;
    this.notificationSlipTypeItem = notificationSlipTypeItem;
    this.onlineOrderBackOfficeAccountDisclaimerTextView = onlineOrderBackOfficeAccountDisclaimerTextView;
    this.onlineOrderDisclaimer = onlineOrderDisclaimer;
    this.onlineOrderSettingsBackOfficeContainer = onlineOrderSettingsBackOfficeContainer;
    this.onlineOrderSettingsDetails = onlineOrderSettingsDetails;
    this.onlineOrderSettingsDevice = onlineOrderSettingsDevice;
    this.orderProcessing = orderProcessing;
    this.progressBar = progressBar;
    this.receiveOnlineOrders = receiveOnlineOrders;
    this.resellerAccountDisclaimer = resellerAccountDisclaimer;
    this.scrollContainer = scrollContainer;
  }

  /**
   * Narrows the View return type of ViewBinding to ScrollView, so callers can use scroll methods
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout_ attributes on the layout's root, and the
   * view is left unattached.
   */
  @NonNull
  public static FragmentSettingsOnlineOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsOnlineOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build LayoutParams from the
    // parent while still returning the inflated root; inflating with attach set to true would
    // return the parent instead, and bind would then receive the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings_online_order, parent, false);
    // A true attachToParent requires a non-null parent, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs twenty child lookups in a fixed order, then casts the root. It returns a binding only
   * if every lookup succeeds; otherwise it throws, naming the first id in that order that was not
   * found.
   */
  @NonNull
  public static FragmentSettingsOnlineOrderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // The block always ends in a return, so the code after it runs only after a break, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.audible_sound;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no descendant has the id. Its result is cast to the declared type, so a view
      // with the right id but another class throws ClassCastException.
      SwitchFormItem audibleSound = ViewBindings.findChildViewById(rootView, id);
      if (audibleSound == null) {
        break missingId;
      }

      id = R.id.audible_sound_repeat;
      SwitchFormItem audibleSoundRepeat = ViewBindings.findChildViewById(rootView, id);
      if (audibleSoundRepeat == null) {
        break missingId;
      }

      id = R.id.audible_sound_repeat_interval;
      StepperNumberInputFromItem audibleSoundRepeatInterval = ViewBindings.findChildViewById(rootView, id);
      if (audibleSoundRepeatInterval == null) {
        break missingId;
      }

      id = R.id.audible_sound_settings;
      LinearLayout audibleSoundSettings = ViewBindings.findChildViewById(rootView, id);
      if (audibleSoundSettings == null) {
        break missingId;
      }

      id = R.id.back_office_section_title;
      TextView backOfficeSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (backOfficeSectionTitle == null) {
        break missingId;
      }

      id = R.id.device_section_title;
      TextView deviceSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceSectionTitle == null) {
        break missingId;
      }

      id = R.id.enable_ecommerce_online_ordering;
      SwitchFormItem enableEcommerceOnlineOrdering = ViewBindings.findChildViewById(rootView, id);
      if (enableEcommerceOnlineOrdering == null) {
        break missingId;
      }

      id = R.id.enable_third_party_online_ordering;
      SwitchFormItem enableThirdPartyOnlineOrdering = ViewBindings.findChildViewById(rootView, id);
      if (enableThirdPartyOnlineOrdering == null) {
        break missingId;
      }

      // Here the Form is a child found by id, so the root's own type plays no part in this lookup.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.notification_slip;
      SwitchFormItem notificationSlip = ViewBindings.findChildViewById(rootView, id);
      if (notificationSlip == null) {
        break missingId;
      }

      id = R.id.notification_slip_type_item;
      OptionFormItem notificationSlipTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (notificationSlipTypeItem == null) {
        break missingId;
      }

      id = R.id.online_order_back_office_account_disclaimer_text_view;
      TextView onlineOrderBackOfficeAccountDisclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (onlineOrderBackOfficeAccountDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.online_order_disclaimer;
      TextView onlineOrderDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (onlineOrderDisclaimer == null) {
        break missingId;
      }

      id = R.id.online_order_settings_back_office_container;
      FrameLayout onlineOrderSettingsBackOfficeContainer = ViewBindings.findChildViewById(rootView, id);
      if (onlineOrderSettingsBackOfficeContainer == null) {
        break missingId;
      }

      id = R.id.online_order_settings_details;
      LinearLayout onlineOrderSettingsDetails = ViewBindings.findChildViewById(rootView, id);
      if (onlineOrderSettingsDetails == null) {
        break missingId;
      }

      id = R.id.online_order_settings_device;
      LinearLayout onlineOrderSettingsDevice = ViewBindings.findChildViewById(rootView, id);
      if (onlineOrderSettingsDevice == null) {
        break missingId;
      }

      id = R.id.order_processing;
      SwitchFormItem orderProcessing = ViewBindings.findChildViewById(rootView, id);
      if (orderProcessing == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.receive_online_orders;
      SwitchFormItem receiveOnlineOrders = ViewBindings.findChildViewById(rootView, id);
      if (receiveOnlineOrders == null) {
        break missingId;
      }

      id = R.id.reseller_account_disclaimer;
      TextView resellerAccountDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (resellerAccountDisclaimer == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here rather than NullPointerException.
      ScrollView scrollContainer = (ScrollView) rootView;

      // The same ScrollView goes in as both the root and scrollContainer.
      return new FragmentSettingsOnlineOrderBinding((ScrollView) rootView, audibleSound,
          audibleSoundRepeat, audibleSoundRepeatInterval, audibleSoundSettings,
          backOfficeSectionTitle, deviceSectionTitle, enableEcommerceOnlineOrdering,
          enableThirdPartyOnlineOrdering, form, notificationSlip, notificationSlipTypeItem,
          onlineOrderBackOfficeAccountDisclaimerTextView, onlineOrderDisclaimer,
          onlineOrderSettingsBackOfficeContainer, onlineOrderSettingsDetails,
          onlineOrderSettingsDevice, orderProcessing, progressBar, receiveOnlineOrders,
          resellerAccountDisclaimer, scrollContainer);
    }
    // getResourceName turns the numeric id back into its full name. For example, if only
    // progress_bar is absent, id holds R.id.progress_bar and the message ends with a name of the
    // form package:id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown instead of null being returned, so a caller either gets a
    // fully populated binding or nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
