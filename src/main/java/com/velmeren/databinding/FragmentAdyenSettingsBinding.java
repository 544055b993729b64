/*
 * Binds the device settings layout, rooted in a RelativeLayout, to twenty-one typed fields:
 * switch, option, text-input and number-input form items, five buttons, three progress bars, two
 * text views and two containers. The inflate overloads create the layout unattached, optionally
 * add it to parent, and pass the root to bind. bind resolves every child by id in alphabetical
 * field order and throws NullPointerException naming the first id it cannot find. Only when all
 * twenty-one are found does it cast the root and build the binding, so every public field of a
 * returned binding is non-null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentAdyenSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the layout's root, not the result of an id lookup, so it is the
   * only view here that bind never searches for.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchFormItem cardTokenizationItem;

  @NonNull
  public final AppCompatButton clearCacheButton;

  @NonNull
  public final OptionFormItem connectionTypeItem;

  @NonNull
  public final OptionFormItem environmentItem;

  @NonNull
  public final Form form;

  @NonNull
  public final AppCompatButton getIpAddressButton;

  /**
   * Looked up from the root like every other child. getIpAddressButton and getIpAddressProgressBar
   * come from their own ids, so they are bound whether or not they sit inside this container.
   */
  @NonNull
  public final FrameLayout getIpAddressContainer;

  @NonNull
  public final ProgressBar getIpAddressProgressBar;

  @NonNull
  public final TextInputFormItem ipAddressItem;

  @NonNull
  public final SwitchFormItem lineItemsDisplayItem;

  /**
   * One of three ProgressBar fields. progressBar, getIpAddressProgressBar and
   * reassignmentProgressBar each come from a distinct id and are separate views, so callers must
   * pick the matching one.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton reassignDeviceButton;

  @NonNull
  public final TextView reassignmentDescriptionTextView;

  /**
   * A LinearLayout, unlike getIpAddressContainer, which is a FrameLayout. The declared types must
   * match the views in the layout, or the assignment from findChildViewById fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout reassignmentDeviceContainer;

  @NonNull
  public final ProgressBar reassignmentProgressBar;

  @NonNull
  public final TextView reassignmentWarningTextView;

  @NonNull
  public final AppCompatButton registerDeviceButton;

  @NonNull
  public final TextInputFormItem serialNumberItem;

  @NonNull
  public final AppCompatButton testConnectionButton;

  @NonNull
  public final NumberInputFormItem timeoutItem;

  @NonNull
  public final SwitchFormItem tipsOnDeviceItem;

  /**
   * Takes the root plus all twenty-one views in field order. It is private so only bind, after its
   * checks, can build a binding, which keeps every field non-null.
   */
  private FragmentAdyenSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchFormItem cardTokenizationItem, @NonNull AppCompatButton clearCacheButton,
      @NonNull OptionFormItem connectionTypeItem, @NonNull OptionFormItem environmentItem,
      @NonNull Form form, @NonNull AppCompatButton getIpAddressButton,
      @NonNull FrameLayout getIpAddressContainer, @NonNull ProgressBar getIpAddressProgressBar,
      @NonNull TextInputFormItem ipAddressItem, @NonNull SwitchFormItem lineItemsDisplayItem,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton reassignDeviceButton,
      @NonNull TextView reassignmentDescriptionTextView,
      @NonNull LinearLayout reassignmentDeviceContainer,
      @NonNull ProgressBar reassignmentProgressBar, @NonNull TextView reassignmentWarningTextView,
      @NonNull AppCompatButton registerDeviceButton, @NonNull TextInputFormItem serialNumberItem,
      @NonNull AppCompatButton testConnectionButton, @NonNull NumberInputFormItem timeoutItem,
      @NonNull SwitchFormItem tipsOnDeviceItem) {
    this.rootView = rootView;
    this.cardTokenizationItem = cardTokenizationItem;
    this.clearCacheButton = clearCacheButton;
    this.connectionTypeItem = connectionTypeItem;
    this.environmentItem = environmentItem;
    this.form = form;
    this.getIpAddressButton = getIpAddressButton;
    this.getIpAddressContainer = getIpAddressContainer;
    this.getIpAddressProgressBar = getIpAddressProgressBar;
    this.ipAddressItem = ipAddressItem;
    this.lineItemsDisplayItem = lineItemsDisplayItem;
    this.progressBar = progressBar;
    this.reassignDeviceButton = reassignDeviceButton;
    this.reassignmentDescriptionTextView = reassignmentDescriptionTextView;
    this.reassignmentDeviceContainer = reassignmentDeviceContainer;
    this.reassignmentProgressBar = reassignmentProgressBar;
    this.reassignmentWarningTextView = reassignmentWarningTextView;
    this.registerDeviceButton = registerDeviceButton;
    this.serialNumberItem = serialNumberItem;
    this.testConnectionButton = testConnectionButton;
    this.timeoutItem = timeoutItem;
    this.tipsOnDeviceItem = tipsOnDeviceItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent: the root is not attached and gets no layout params
   * from a parent, so the caller adds it to a view tree itself.
   */
  @NonNull
  public static FragmentAdyenSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdyenSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's RelativeLayout
    // root and not parent; parent, when given, only shapes the root's layout params here.
    View root = inflater.inflate(R.layout.fragment_adyen_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so on a missing id the exception is thrown with the root already
    // inside parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a RelativeLayout. findChildViewById searches the
   * views under rootView, not rootView itself, so every id must belong to a descendant.
   */
  @NonNull
  public static FragmentAdyenSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each failed lookup breaks here to the throw, with id still naming the view that failed. For
    // example, if both timeoutItem and tipsOnDeviceItem are missing, the block stops at
    // timeoutItem and the message names only that id; the later one surfaces only once the first
    // is present.
    missingId: {
      id = R.id.cardTokenizationItem;
      SwitchFormItem cardTokenizationItem = ViewBindings.findChildViewById(rootView, id);
      if (cardTokenizationItem == null) {
        break missingId;
      }

      id = R.id.clearCacheButton;
      AppCompatButton clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.connectionTypeItem;
      OptionFormItem connectionTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypeItem == null) {
        break missingId;
      }

      id = R.id.environmentItem;
      OptionFormItem environmentItem = ViewBindings.findChildViewById(rootView, id);
      if (environmentItem == null) {
        break missingId;
      }

      id = R.id.form;
      // The form item views are bound as separate fields by their own ids rather than reached
      // through this Form, so each needs its own lookup.
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.getIpAddressButton;
      AppCompatButton getIpAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (getIpAddressButton == null) {
        break missingId;
      }

      id = R.id.getIpAddressContainer;
      FrameLayout getIpAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (getIpAddressContainer == null) {
        break missingId;
      }

      id = R.id.getIpAddressProgressBar;
      ProgressBar getIpAddressProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (getIpAddressProgressBar == null) {
        break missingId;
      }

      id = R.id.ipAddressItem;
      TextInputFormItem ipAddressItem = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressItem == null) {
        break missingId;
      }

      id = R.id.lineItemsDisplayItem;
      SwitchFormItem lineItemsDisplayItem = ViewBindings.findChildViewById(rootView, id);
      if (lineItemsDisplayItem == null) {
        break missingId;
      }

      // The bare progressBar id is checked separately from the two other progress bars, which have
      // ids of their own further on.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reassignDeviceButton;
      AppCompatButton reassignDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (reassignDeviceButton == null) {
        break missingId;
      }

      id = R.id.reassignmentDescriptionTextView;
      TextView reassignmentDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (reassignmentDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.reassignmentDeviceContainer;
      LinearLayout reassignmentDeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (reassignmentDeviceContainer == null) {
        break missingId;
      }

      id = R.id.reassignmentProgressBar;
      ProgressBar reassignmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (reassignmentProgressBar == null) {
        break missingId;
      }

      id = R.id.reassignmentWarningTextView;
      TextView reassignmentWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (reassignmentWarningTextView == null) {
        break missingId;
      }

      id = R.id.registerDeviceButton;
      AppCompatButton registerDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (registerDeviceButton == null) {
        break missingId;
      }

      id = R.id.serialNumberItem;
      TextInputFormItem serialNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberItem == null) {
        break missingId;
      }

      id = R.id.testConnectionButton;
      AppCompatButton testConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (testConnectionButton == null) {
        break missingId;
      }

      id = R.id.timeoutItem;
      NumberInputFormItem timeoutItem = ViewBindings.findChildViewById(rootView, id);
      if (timeoutItem == null) {
        break missingId;
      }

      id = R.id.tipsOnDeviceItem;
      SwitchFormItem tipsOnDeviceItem = ViewBindings.findChildViewById(rootView, id);
      if (tipsOnDeviceItem == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The RelativeLayout cast is the last
      // check, so a wrong root type throws ClassCastException rather than the missing-view
      // message.
      return new FragmentAdyenSettingsBinding((RelativeLayout) rootView, cardTokenizationItem,
          clearCacheButton, connectionTypeItem, environmentItem, form, getIpAddressButton,
          getIpAddressContainer, getIpAddressProgressBar, ipAddressItem, lineItemsDisplayItem,
          progressBar, reassignDeviceButton, reassignmentDescriptionTextView,
          reassignmentDeviceContainer, reassignmentProgressBar, reassignmentWarningTextView,
          registerDeviceButton, serialNumberItem, testConnectionButton, timeoutItem,
          tipsOnDeviceItem);
    }
    // Converts the int id to its full resource name, for example one ending in
    // id/serialNumberItem, which is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
