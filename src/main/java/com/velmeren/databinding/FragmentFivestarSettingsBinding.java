/*
 * Binds the fragment_fivestar_settings layout, whose root view is itself a Form, to typed fields
 * for that Form and for nine views found below it. inflate builds the tree and passes its root to
 * bind. bind casts the root first, then looks up each child ID in order, returning a complete
 * binding or throwing for the first ID that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentFivestarSettingsBinding implements ViewBinding {
  /**
   * rootView and form refer to the same object, because bind casts the single root view to Form
   * and passes it for both.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem posIdTextItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchFormItem requestFiscalizationInfo;

  @NonNull
  public final TextView sdkStateTextView;

  @NonNull
  public final SwitchFormItem skipRewardNotification;

  @NonNull
  public final SwitchFormItem skipSignIn;

  @NonNull
  public final TextInputFormItem softwareIdTextItem;

  @NonNull
  public final OptionFormItem terminalIdListOptionItem;

  @NonNull
  public final AppCompatButton testConnectionButton;

  /**
   * Private, so bind is its only caller, and every argument has already been checked for null
   * there.
   */
  private FragmentFivestarSettingsBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull TextInputFormItem posIdTextItem, @NonNull ProgressBar progressBar,
      @NonNull SwitchFormItem requestFiscalizationInfo, @NonNull TextView sdkStateTextView,
      @NonNull SwitchFormItem skipRewardNotification, @NonNull SwitchFormItem skipSignIn,
      @NonNull TextInputFormItem softwareIdTextItem,
      @NonNull OptionFormItem terminalIdListOptionItem,
      @NonNull AppCompatButton testConnectionButton) {
    this.rootView = rootView;
    this.form = form;
    this.posIdTextItem = posIdTextItem;
    this.progressBar = progressBar;
    this.requestFiscalizationInfo = requestFiscalizationInfo;
    this.sdkStateTextView = sdkStateTextView;
    this.skipRewardNotification = skipRewardNotification;
    this.skipSignIn = skipSignIn;
    this.softwareIdTextItem = softwareIdTextItem;
    this.terminalIdListOptionItem = terminalIdListOptionItem;
    this.testConnectionButton = testConnectionButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFivestarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFivestarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, which bind then casts
    // to Form. parent only supplies layout params, and addView on a null parent would fail when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_fivestar_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFivestarSettingsBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a Form fails with a
    // ClassCastException even when every child ID exists.
    Form form = (Form) rootView;

    int id;
    // The nine child lookups run in the order written, and a break leaves id at the ID that
    // failed. For example, if terminalIdListOptionItem is absent, posIdTextItem through
    // softwareIdTextItem are found first and testConnectionButton is never searched.
    missingId: {
      id = R.id.posIdTextItem;
      TextInputFormItem posIdTextItem = ViewBindings.findChildViewById(rootView, id);
      if (posIdTextItem == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.requestFiscalizationInfo;
      SwitchFormItem requestFiscalizationInfo = ViewBindings.findChildViewById(rootView, id);
      if (requestFiscalizationInfo == null) {
        break missingId;
      }

      id = R.id.sdkStateTextView;
      TextView sdkStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (sdkStateTextView == null) {
        break missingId;
      }

      id = R.id.skipRewardNotification;
      SwitchFormItem skipRewardNotification = ViewBindings.findChildViewById(rootView, id);
      if (skipRewardNotification == null) {
        break missingId;
      }

      id = R.id.skipSignIn;
      SwitchFormItem skipSignIn = ViewBindings.findChildViewById(rootView, id);
      if (skipSignIn == null) {
        break missingId;
      }

      id = R.id.softwareIdTextItem;
      TextInputFormItem softwareIdTextItem = ViewBindings.findChildViewById(rootView, id);
      if (softwareIdTextItem == null) {
        break missingId;
      }

      id = R.id.terminalIdListOptionItem;
      OptionFormItem terminalIdListOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (terminalIdListOptionItem == null) {
        break missingId;
      }

      id = R.id.testConnectionButton;
      AppCompatButton testConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (testConnectionButton == null) {
        break missingId;
      }

      // (Form) rootView repeats the cast already made for form, so both parameters receive the
      // same reference.
      return new FragmentFivestarSettingsBinding((Form) rootView, form, posIdTextItem, progressBar,
          requestFiscalizationInfo, sdkStateTextView, skipRewardNotification, skipSignIn,
          softwareIdTextItem, terminalIdListOptionItem, testConnectionButton);
    }
    // For example "com.velmeren:id/skipSignIn" when that switch is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, with the fixed prefix followed by the resource name of the failed
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
