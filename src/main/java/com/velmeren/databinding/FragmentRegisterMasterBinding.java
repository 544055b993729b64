/*
 * Collects the twenty-five views of the register master layout into one holder. inflate creates
 * the view tree from fragment_register_master and passes it to bind. bind looks up each required
 * child in a fixed sequence and constructs the binding only once every lookup has succeeded. The
 * private constructor is called only from bind, so each public field is non-null for the life of a
 * binding, and a failed lookup surfaces as an exception naming the first view not found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Controls.ICFontAwesomeButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentRegisterMasterBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same object that was passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final ICButton additionalOrderSubpagesButton;

  /**
   * A plain AppCompatButton among project controls: the lookup result is cast to the field's
   * declared type on assignment, so the layout element with this id must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton chargeButton;

  @NonNull
  public final ProgressBar chargeButtonProgressBar;

  @NonNull
  public final MaterialGlyphButton clearCustomerButton;

  @NonNull
  public final ICButton clearOrderButton;

  /**
   * Typed as a LinearLayout container rather than a button class, so only layout and view methods
   * are available on it here.
   */
  @NonNull
  public final LinearLayout customerButton;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final MaterialGlyphButton expandOrderTotalsButton;

  @NonNull
  public final ICButton orderDiscountButton;

  @NonNull
  public final TextView orderIdTextView;

  /**
   * orderItemsListView and orderTotalsListView share the ICListView type and differ only by id, so
   * swapping their ids in bind would still compile and bind each field to the other list.
   */
  @NonNull
  public final ICListView orderItemsListView;

  @NonNull
  public final MaterialGlyphButton orderNumberInfoButton;

  @NonNull
  public final ICListView orderTotalsListView;

  @NonNull
  public final ProgressBar packagesProgressBar;

  @NonNull
  public final TextView packagesTextView;

  @NonNull
  public final TextView posAlertTextView;

  @NonNull
  public final RelativeLayout posAlertsLayout;

  @NonNull
  public final ICButton putOrderOnHoldButton;

  @NonNull
  public final ICFontAwesomeButton rainCheckRefundButton;

  @NonNull
  public final RelativeLayout registerHeader;

  @NonNull
  public final TextView rewardsTextView;

  @NonNull
  public final TextViewFormItem shippingOptionItem;

  @NonNull
  public final TextView threeDotsTextView;

  @NonNull
  public final TextView totalSumTextView;

  /**
   * The constructor only stores references and runs no checks; it relies on bind having rejected
   * every missing view before it is called.
   */
  private FragmentRegisterMasterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView,
      @NonNull ICButton additionalOrderSubpagesButton, @NonNull AppCompatButton chargeButton,
      @NonNull ProgressBar chargeButtonProgressBar,
      @NonNull MaterialGlyphButton clearCustomerButton, @NonNull ICButton clearOrderButton,
      @NonNull LinearLayout customerButton, @NonNull TextView customerTextView,
      @NonNull MaterialGlyphButton expandOrderTotalsButton, @NonNull ICButton orderDiscountButton,
      @NonNull TextView orderIdTextView, @NonNull ICListView orderItemsListView,
      @NonNull MaterialGlyphButton orderNumberInfoButton,
      @NonNull ICListView orderTotalsListView, @NonNull ProgressBar packagesProgressBar,
      @NonNull TextView packagesTextView, @NonNull TextView posAlertTextView,
      @NonNull RelativeLayout posAlertsLayout, @NonNull ICButton putOrderOnHoldButton,
      @NonNull ICFontAwesomeButton rainCheckRefundButton, @NonNull RelativeLayout registerHeader,
      @NonNull TextView rewardsTextView, @NonNull TextViewFormItem shippingOptionItem,
      @NonNull TextView threeDotsTextView, @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.additionalOrderSubpagesButton = additionalOrderSubpagesButton;
    this.chargeButton = chargeButton;
    this.chargeButtonProgressBar = chargeButtonProgressBar;
    this.clearCustomerButton = clearCustomerButton;
    this.clearOrderButton = clearOrderButton;
    this.customerButton = customerButton;
    this.customerTextView = customerTextView;
    this.expandOrderTotalsButton = expandOrderTotalsButton;
    this.orderDiscountButton = orderDiscountButton;
    this.orderIdTextView = orderIdTextView;
    this.orderItemsListView = orderItemsListView;
    this.orderNumberInfoButton = orderNumberInfoButton;
    this.orderTotalsListView = orderTotalsListView;
    this.packagesProgressBar = packagesProgressBar;
    this.packagesTextView = packagesTextView;
    this.posAlertTextView = posAlertTextView;
    this.posAlertsLayout = posAlertsLayout;
    this.putOrderOnHoldButton = putOrderOnHoldButton;
    this.rainCheckRefundButton = rainCheckRefundButton;
    this.registerHeader = registerHeader;
    this.rewardsTextView = rewardsTextView;
    this.shippingOptionItem = shippingOptionItem;
    this.threeDotsTextView = threeDotsTextView;
    this.totalSumTextView = totalSumTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates with no parent and no attaching, so the root gets no
   * parent-derived layout parameters until something adds it.
   */
  @NonNull
  public static FragmentRegisterMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the root take parent-derived layout
    // parameters; because of the manual addView afterwards, attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_register_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterMasterBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failure one exit. Each step assigns id before its lookup, so
    // break missingId leaves id equal to the first absent view. For example, if chargeButton is
    // missing, the lookups for accessoryView and additionalOrderSubpagesButton succeed, id ends as
    // R.id.chargeButton, and none of the twenty-two later lookups run.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.additionalOrderSubpagesButton;
      ICButton additionalOrderSubpagesButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalOrderSubpagesButton == null) {
        break missingId;
      }

      id = R.id.chargeButton;
      AppCompatButton chargeButton = ViewBindings.findChildViewById(rootView, id);
      if (chargeButton == null) {
        break missingId;
      }

      id = R.id.chargeButtonProgressBar;
      ProgressBar chargeButtonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chargeButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.clearCustomerButton;
      MaterialGlyphButton clearCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomerButton == null) {
        break missingId;
      }

      id = R.id.clearOrderButton;
      ICButton clearOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (clearOrderButton == null) {
        break missingId;
      }

      id = R.id.customerButton;
      LinearLayout customerButton = ViewBindings.findChildViewById(rootView, id);
      if (customerButton == null) {
        break missingId;
      }

      id = R.id.customerTextView;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      id = R.id.expandOrderTotalsButton;
      MaterialGlyphButton expandOrderTotalsButton = ViewBindings.findChildViewById(rootView, id);
      if (expandOrderTotalsButton == null) {
        break missingId;
      }

      id = R.id.orderDiscountButton;
      ICButton orderDiscountButton = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscountButton == null) {
        break missingId;
      }

      id = R.id.orderIdTextView;
      TextView orderIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderIdTextView == null) {
        break missingId;
      }

      id = R.id.orderItemsListView;
      ICListView orderItemsListView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsListView == null) {
        break missingId;
      }

      // The resource id is written in snake case while the field is camelCase, so an error for
      // this view shows order_number_info_button rather than the field name.
      id = R.id.order_number_info_button;
      MaterialGlyphButton orderNumberInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberInfoButton == null) {
        break missingId;
      }

      id = R.id.orderTotalsListView;
      ICListView orderTotalsListView = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalsListView == null) {
        break missingId;
      }

      id = R.id.packagesProgressBar;
      ProgressBar packagesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (packagesProgressBar == null) {
        break missingId;
      }

      id = R.id.packagesTextView;
      TextView packagesTextView = ViewBindings.findChildViewById(rootView, id);
      if (packagesTextView == null) {
        break missingId;
      }

      id = R.id.posAlertTextView;
      TextView posAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (posAlertTextView == null) {
        break missingId;
      }

      // Same naming split as above: the resource is pos_alerts_layout and the field is
      // posAlertsLayout, and the message would carry the resource form.
      id = R.id.pos_alerts_layout;
      RelativeLayout posAlertsLayout = ViewBindings.findChildViewById(rootView, id);
      if (posAlertsLayout == null) {
        break missingId;
      }

      id = R.id.putOrderOnHoldButton;
      ICButton putOrderOnHoldButton = ViewBindings.findChildViewById(rootView, id);
      if (putOrderOnHoldButton == null) {
        break missingId;
      }

      id = R.id.rainCheckRefundButton;
      ICFontAwesomeButton rainCheckRefundButton = ViewBindings.findChildViewById(rootView, id);
      if (rainCheckRefundButton == null) {
        break missingId;
      }

      id = R.id.registerHeader;
      RelativeLayout registerHeader = ViewBindings.findChildViewById(rootView, id);
      if (registerHeader == null) {
        break missingId;
      }

      id = R.id.rewardsTextView;
      TextView rewardsTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTextView == null) {
        break missingId;
      }

      // shippingOptionItem is the project's TextViewFormItem; the layout element with this id must
      // be that class or a subclass, or the assignment throws ClassCastException.
      id = R.id.shippingOptionItem;
      TextViewFormItem shippingOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (shippingOptionItem == null) {
        break missingId;
      }

      id = R.id.threeDotsTextView;
      TextView threeDotsTextView = ViewBindings.findChildViewById(rootView, id);
      if (threeDotsTextView == null) {
        break missingId;
      }

      // Last lookup; when it succeeds, control falls through to the construction below instead of
      // reaching the throw.
      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. The arguments must follow the
      // constructor's parameter order; many neighbours share a type, such as the two ICListView
      // lists and the many TextViews, so a swap would compile silently.
      return new FragmentRegisterMasterBinding((LinearLayout) rootView, accessoryView,
          additionalOrderSubpagesButton, chargeButton, chargeButtonProgressBar, clearCustomerButton,
          clearOrderButton, customerButton, customerTextView, expandOrderTotalsButton,
          orderDiscountButton, orderIdTextView, orderItemsListView, orderNumberInfoButton,
          orderTotalsListView, packagesProgressBar, packagesTextView, posAlertTextView,
          posAlertsLayout, putOrderOnHoldButton, rainCheckRefundButton, registerHeader,
          rewardsTextView, shippingOptionItem, threeDotsTextView, totalSumTextView);
    }
    // getResourceName gives the full package:type/entry form, such as
    // com.velmeren:id/chargeButton, for the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // that catch by type must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
