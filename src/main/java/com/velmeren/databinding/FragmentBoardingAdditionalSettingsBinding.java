/*
 * Binds the fragment_boarding_additional_settings layout: a ScrollView root around a Form with
 * early checkout, late checkout and feeding schedule alert switches, plus a reuse details option.
 * Both inflate overloads hand the inflated view to bind. Bind looks up the five children in field
 * order and returns a binding with every field set, or throws naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

/**
 * The constructor is private, so instances come only from bind, after all five lookups have
 * returned views.
 */
public final class FragmentBoardingAdditionalSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchFormItem earlyCheckoutSwitch;

  @NonNull
  public final SwitchFormItem feedingScheduleAlertSwitch;

  /**
   * Looked up as a child by id; the root is the ScrollView, not this form.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem lateCheckoutSwitch;

  @NonNull
  public final OptionFormItem reuseDetailsItem;

  private FragmentBoardingAdditionalSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchFormItem earlyCheckoutSwitch,
      @NonNull SwitchFormItem feedingScheduleAlertSwitch, @NonNull Form form,
      @NonNull SwitchFormItem lateCheckoutSwitch, @NonNull OptionFormItem reuseDetailsItem) {
    this.rootView = rootView;
    this.earlyCheckoutSwitch = earlyCheckoutSwitch;
    this.feedingScheduleAlertSwitch = feedingScheduleAlertSwitch;
    this.form = form;
    this.lateCheckoutSwitch = lateCheckoutSwitch;
    this.reuseDetailsItem = reuseDetailsItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingAdditionalSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingAdditionalSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params. The addView below does the
    // attaching and throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_boarding_additional_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingAdditionalSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported after the block.
    int id;
    // Lookups stop at the first null, so if early_checkout_switch and late_checkout_switch are
    // both missing, the message names early_checkout_switch.
    missingId: {
      id = R.id.early_checkout_switch;
      SwitchFormItem earlyCheckoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (earlyCheckoutSwitch == null) {
        break missingId;
      }

      id = R.id.feeding_schedule_alert_switch;
      SwitchFormItem feedingScheduleAlertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (feedingScheduleAlertSwitch == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.late_checkout_switch;
      SwitchFormItem lateCheckoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lateCheckoutSwitch == null) {
        break missingId;
      }

      id = R.id.reuse_details_item;
      OptionFormItem reuseDetailsItem = ViewBindings.findChildViewById(rootView, id);
      if (reuseDetailsItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ScrollView, even if every child
      // was found.
      return new FragmentBoardingAdditionalSettingsBinding((ScrollView) rootView, earlyCheckoutSwitch,
          feedingScheduleAlertSwitch, form, lateCheckoutSwitch, reuseDetailsItem);
    }
    // id still holds the failed lookup, so the message gives its package:type/entry name, for
    // example ending in id/reuse_details_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
