/*
 * Holds typed references to the views of the pinpad settings layout, so callers can reach each
 * button, progress bar and form item without doing their own lookups. Both inflate overloads end
 * in the three-argument inflate, which inflates R.layout.fragment_pinpad_settings and hands the
 * root to bind. bind resolves all twenty-seven child views by id and then builds the binding with
 * final fields, or throws if any id is absent. Callers either inflate a fresh tree or bind one
 * that already exists, then read the public fields and place getRoot() wherever the screen is
 * hosted.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * The constructor is private, so an instance can only come from bind, directly or through inflate.
 * Every instance has therefore passed the full set of null checks, and each public field refers to
 * a real view for the binding's whole life.
 */
public final class FragmentPinpadSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. Its type is ScrollView
   * because bind casts the root to that class before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton activationButton;

  @NonNull
  public final ConstraintLayout activationContainer;

  /**
   * Two ProgressBars are bound, this one and progressBar further down. They are separate views
   * under distinct ids, so showing one does not affect the other.
   */
  @NonNull
  public final ProgressBar activationProgressBar;

  @NonNull
  public final SwitchFormItem autoRecoveryItem;

  @NonNull
  public final OptionFormItem autoRecoveryMethodItem;

  @NonNull
  public final AppCompatButton clearCacheButton;

  @NonNull
  public final OptionFormItem connectionTypeItem;

  @NonNull
  public final SwitchFormItem debitPaymentsItem;

  @NonNull
  public final AppCompatButton discoverBluetoothButton;

  @NonNull
  public final AppCompatButton findBySnButton;

  /**
   * Form is looked up from the root like every other child, so the form items below are found by
   * their own ids wherever they sit under the root, not through this Form.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem giftCardSupportItem;

  @NonNull
  public final TextInputFormItem ipAddressItem;

  @NonNull
  public final SwitchFormItem lineItemsDisplayItem;

  @NonNull
  public final TextInputFormItem macAddressItem;

  @NonNull
  public final NumberInputFormItem operationTimeoutItem;

  @NonNull
  public final NumberInputFormItem portNumberItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView reassignmentWarningTextView;

  @NonNull
  public final SwitchFormItem requestSignatureItem;

  @NonNull
  public final AppCompatButton scanNetworkButton;

  @NonNull
  public final TextInputFormItem serialNumberItem;

  @NonNull
  public final TextInputFormItem terminalIdItem;

  @NonNull
  public final AppCompatButton testConnectionButton;

  @NonNull
  public final NumberInputFormItem timeoutItem;

  @NonNull
  public final SwitchFormItem tipsOnDeviceItem;

  @NonNull
  public final SwitchFormItem tokenizationItem;

  /**
   * Only stores the references and does no lookups or checks of its own. It relies on bind passing
   * already resolved views in exactly this parameter order, so adding a view means adding it here,
   * in the field list and in bind.
   */
  private FragmentPinpadSettingsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton activationButton, @NonNull ConstraintLayout activationContainer,
      @NonNull ProgressBar activationProgressBar, @NonNull SwitchFormItem autoRecoveryItem,
      @NonNull OptionFormItem autoRecoveryMethodItem, @NonNull AppCompatButton clearCacheButton,
      @NonNull OptionFormItem connectionTypeItem, @NonNull SwitchFormItem debitPaymentsItem,
      @NonNull AppCompatButton discoverBluetoothButton, @NonNull AppCompatButton findBySnButton,
      @NonNull Form form, @NonNull SwitchFormItem giftCardSupportItem,
      @NonNull TextInputFormItem ipAddressItem, @NonNull SwitchFormItem lineItemsDisplayItem,
      @NonNull TextInputFormItem macAddressItem,
      @NonNull NumberInputFormItem operationTimeoutItem, @NonNull NumberInputFormItem portNumberItem,
      @NonNull ProgressBar progressBar, @NonNull TextView reassignmentWarningTextView,
      @NonNull SwitchFormItem requestSignatureItem, @NonNull AppCompatButton scanNetworkButton,
      @NonNull TextInputFormItem serialNumberItem, @NonNull TextInputFormItem terminalIdItem,
      @NonNull AppCompatButton testConnectionButton, @NonNull NumberInputFormItem timeoutItem,
      @NonNull SwitchFormItem tipsOnDeviceItem, @NonNull SwitchFormItem tokenizationItem) {
    this.rootView = rootView;
    this.activationButton = activationButton;
    this.activationContainer = activationContainer;
    this.activationProgressBar = activationProgressBar;
    this.autoRecoveryItem = autoRecoveryItem;
    this.autoRecoveryMethodItem = autoRecoveryMethodItem;
    this.clearCacheButton = clearCacheButton;
    this.connectionTypeItem = connectionTypeItem;
    this.debitPaymentsItem = debitPaymentsItem;
    this.discoverBluetoothButton = discoverBluetoothButton;
    this.findBySnButton = findBySnButton;
    this.form = form;
    this.giftCardSupportItem = giftCardSupportItem;
    this.ipAddressItem = ipAddressItem;
    this.lineItemsDisplayItem = lineItemsDisplayItem;
    this.macAddressItem = macAddressItem;
    this.operationTimeoutItem = operationTimeoutItem;
    this.portNumberItem = portNumberItem;
    this.progressBar = progressBar;
    this.reassignmentWarningTextView = reassignmentWarningTextView;
    this.requestSignatureItem = requestSignatureItem;
    this.scanNetworkButton = scanNetworkButton;
    this.serialNumberItem = serialNumberItem;
    this.terminalIdItem = terminalIdItem;
    this.testConnectionButton = testConnectionButton;
    this.timeoutItem = timeoutItem;
    this.tipsOnDeviceItem = tipsOnDeviceItem;
    this.tokenizationItem = tokenizationItem;
  }

  /**
   * Always returns the same root that was passed to bind, typed as ScrollView so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the root gets no layout parameters from a container.
   * This suits callers that add the root to a container themselves later.
   */
  @NonNull
  public static FragmentPinpadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinpadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent only supplies layout parameters for the root, and
    // attaching is done below by addView, so the inflater returns the layout root itself rather
    // than parent, which is what bind must cast and search.
    View root = inflater.inflate(R.layout.fragment_pinpad_settings, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // root is added at the end of parent's children before any lookups run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree holding this layout's views, freshly inflated or already on screen. Lookups
   * run one per id in field order, and the first absent view ends the search, so when several are
   * missing only the earliest is reported. For example, with both macAddressItem and timeoutItem
   * absent, id stops at R.id.macAddressItem and the exception names that view.
   */
  @NonNull
  public static FragmentPinpadSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so on a break id already holds the id that was not
      // found and needs no separate tracking.
      id = R.id.activationButton;
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // rather than throwing when nothing matches; that null is what each check tests.
      AppCompatButton activationButton = ViewBindings.findChildViewById(rootView, id);
      if (activationButton == null) {
        break missingId;
      }

      id = R.id.activationContainer;
      ConstraintLayout activationContainer = ViewBindings.findChildViewById(rootView, id);
      if (activationContainer == null) {
        break missingId;
      }

      id = R.id.activationProgressBar;
      ProgressBar activationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activationProgressBar == null) {
        break missingId;
      }

      id = R.id.autoRecoveryItem;
      SwitchFormItem autoRecoveryItem = ViewBindings.findChildViewById(rootView, id);
      if (autoRecoveryItem == null) {
        break missingId;
      }

      id = R.id.autoRecoveryMethodItem;
      OptionFormItem autoRecoveryMethodItem = ViewBindings.findChildViewById(rootView, id);
      if (autoRecoveryMethodItem == null) {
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

      id = R.id.debitPaymentsItem;
      SwitchFormItem debitPaymentsItem = ViewBindings.findChildViewById(rootView, id);
      if (debitPaymentsItem == null) {
        break missingId;
      }

      id = R.id.discoverBluetoothButton;
      AppCompatButton discoverBluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverBluetoothButton == null) {
        break missingId;
      }

      id = R.id.findBySnButton;
      AppCompatButton findBySnButton = ViewBindings.findChildViewById(rootView, id);
      if (findBySnButton == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.giftCardSupportItem;
      SwitchFormItem giftCardSupportItem = ViewBindings.findChildViewById(rootView, id);
      if (giftCardSupportItem == null) {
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

      id = R.id.macAddressItem;
      TextInputFormItem macAddressItem = ViewBindings.findChildViewById(rootView, id);
      if (macAddressItem == null) {
        break missingId;
      }

      id = R.id.operationTimeoutItem;
      NumberInputFormItem operationTimeoutItem = ViewBindings.findChildViewById(rootView, id);
      if (operationTimeoutItem == null) {
        break missingId;
      }

      id = R.id.portNumberItem;
      NumberInputFormItem portNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (portNumberItem == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reassignmentWarningTextView;
      TextView reassignmentWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (reassignmentWarningTextView == null) {
        break missingId;
      }

      id = R.id.requestSignatureItem;
      SwitchFormItem requestSignatureItem = ViewBindings.findChildViewById(rootView, id);
      if (requestSignatureItem == null) {
        break missingId;
      }

      id = R.id.scanNetworkButton;
      AppCompatButton scanNetworkButton = ViewBindings.findChildViewById(rootView, id);
      if (scanNetworkButton == null) {
        break missingId;
      }

      id = R.id.serialNumberItem;
      TextInputFormItem serialNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberItem == null) {
        break missingId;
      }

      // This resource id is snake_case, unlike its neighbours, while the field is terminalIdItem.
      // A rename in the layout must change this reference to match, or bind fails at this step.
      id = R.id.terminal_id_item;
      TextInputFormItem terminalIdItem = ViewBindings.findChildViewById(rootView, id);
      if (terminalIdItem == null) {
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

      id = R.id.tokenizationItem;
      SwitchFormItem tokenizationItem = ViewBindings.findChildViewById(rootView, id);
      if (tokenizationItem == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded. The cast to ScrollView is the only check made
      // on the root itself, and a root of another class throws ClassCastException here instead of
      // the missing-view error.
      return new FragmentPinpadSettingsBinding((ScrollView) rootView, activationButton,
          activationContainer, activationProgressBar, autoRecoveryItem, autoRecoveryMethodItem,
          clearCacheButton, connectionTypeItem, debitPaymentsItem, discoverBluetoothButton,
          findBySnButton, form, giftCardSupportItem, ipAddressItem, lineItemsDisplayItem,
          macAddressItem, operationTimeoutItem, portNumberItem, progressBar,
          reassignmentWarningTextView, requestSignatureItem, scanNetworkButton, serialNumberItem,
          terminalIdItem, testConnectionButton, timeoutItem, tipsOnDeviceItem, tokenizationItem);
    }
    // id still holds the lookup that failed. getResourceName returns the full "package:type/name"
    // form, e.g. "com.velmeren:id/form".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive a NullPointerException instead of a binding with a null field. For example,
    // if only the last lookup fails, the message ends with id/tokenizationItem.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
