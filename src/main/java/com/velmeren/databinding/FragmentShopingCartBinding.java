/*
 * Connects the shopping cart layout to typed fields for thirteen required child views. These are
 * the order action buttons, the pinned-section list, the totals list, the order type item, the
 * order number text, and the header and toolbar containers. inflate produces the view tree and
 * hands its root to bind, which finds each child by id in a fixed order. bind then builds the
 * binding through the private constructor. getRoot returns the outer LinearLayout. A missing id
 * ends bind with a NullPointerException that names it, so no binding exists with a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

import de.halfbit.pinnedsection.PinnedSectionListView;

public final class FragmentShopingCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICButton additionalOrderSubpagesButton;

  @NonNull
  public final ICButton clearOrderButton;

  @NonNull
  public final TextView dailyOrderNumber;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final PinnedSectionListView listView;

  @NonNull
  public final ICButton orderDiscountButton;

  @NonNull
  public final ICListView orderTotalsListView;

  @NonNull
  public final TextViewFormItem orderTypeItem;

  @NonNull
  public final ICButton printBillButton;

  @NonNull
  public final ICButton putOrderOnHoldButton;

  @NonNull
  public final RelativeLayout registerHeader;

  @NonNull
  public final LinearLayout registerToolBar;

  @NonNull
  public final ICButton sendOrderToKitchenButton;

  /**
   * The constructor is private, so instances come only from bind. Each field is assigned once, so
   * a binding always points at the one view tree it was created for.
   */
  private FragmentShopingCartBinding(@NonNull LinearLayout rootView,
      @NonNull ICButton additionalOrderSubpagesButton, @NonNull ICButton clearOrderButton,
      @NonNull TextView dailyOrderNumber, @NonNull LinearLayout itemsContainer,
      @NonNull PinnedSectionListView listView, @NonNull ICButton orderDiscountButton,
      @NonNull ICListView orderTotalsListView, @NonNull TextViewFormItem orderTypeItem,
      @NonNull ICButton printBillButton, @NonNull ICButton putOrderOnHoldButton,
      @NonNull RelativeLayout registerHeader, @NonNull LinearLayout registerToolBar,
      @NonNull ICButton sendOrderToKitchenButton) {
    this.rootView = rootView;
    this.additionalOrderSubpagesButton = additionalOrderSubpagesButton;
    this.clearOrderButton = clearOrderButton;
    this.dailyOrderNumber = dailyOrderNumber;
    this.itemsContainer = itemsContainer;
    this.listView = listView;
    this.orderDiscountButton = orderDiscountButton;
    this.orderTotalsListView = orderTotalsListView;
    this.orderTypeItem = orderTypeItem;
    this.printBillButton = printBillButton;
    this.putOrderOnHoldButton = putOrderOnHoldButton;
    this.registerHeader = registerHeader;
    this.registerToolBar = registerToolBar;
    this.sendOrderToKitchenButton = sendOrderToKitchenButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root is left unattached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout's own top view, which bind
    // expects. The parent argument only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_shoping_cart, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true. With a null parent, this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopingCartBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so it names the failing view when control leaves the labelled
    // block.
    int id;
    // The first lookup that returns null breaks out. The remaining ids are not tried, so only one
    // missing view is reported per call.
    missingId: {
      id = R.id.additionalOrderSubpagesButton;
      ICButton additionalOrderSubpagesButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalOrderSubpagesButton == null) {
        break missingId;
      }

      id = R.id.clearOrderButton;
      ICButton clearOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (clearOrderButton == null) {
        break missingId;
      }

      id = R.id.dailyOrderNumber;
      TextView dailyOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (dailyOrderNumber == null) {
        break missingId;
      }

      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.list_view;
      // The declared type comes from the assignment target. A view under this id that is not a
      // PinnedSectionListView raises ClassCastException rather than the missing-view error. The
      // same holds for every lookup in this block.
      PinnedSectionListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.orderDiscountButton;
      ICButton orderDiscountButton = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscountButton == null) {
        break missingId;
      }

      id = R.id.orderTotalsListView;
      ICListView orderTotalsListView = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalsListView == null) {
        break missingId;
      }

      id = R.id.orderTypeItem;
      TextViewFormItem orderTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeItem == null) {
        break missingId;
      }

      id = R.id.printBillButton;
      ICButton printBillButton = ViewBindings.findChildViewById(rootView, id);
      if (printBillButton == null) {
        break missingId;
      }

      id = R.id.putOrderOnHoldButton;
      ICButton putOrderOnHoldButton = ViewBindings.findChildViewById(rootView, id);
      if (putOrderOnHoldButton == null) {
        break missingId;
      }

      id = R.id.registerHeader;
      RelativeLayout registerHeader = ViewBindings.findChildViewById(rootView, id);
      if (registerHeader == null) {
        break missingId;
      }

      id = R.id.registerToolBar;
      LinearLayout registerToolBar = ViewBindings.findChildViewById(rootView, id);
      if (registerToolBar == null) {
        break missingId;
      }

      id = R.id.sendOrderToKitchenButton;
      ICButton sendOrderToKitchenButton = ViewBindings.findChildViewById(rootView, id);
      if (sendOrderToKitchenButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed. A layout with another
      // root type fails here with ClassCastException.
      return new FragmentShopingCartBinding((LinearLayout) rootView,
          additionalOrderSubpagesButton, clearOrderButton, dailyOrderNumber, itemsContainer,
          listView, orderDiscountButton, orderTotalsListView, orderTypeItem, printBillButton,
          putOrderOnHoldButton, registerHeader, registerToolBar, sendOrderToKitchenButton);
    }
    // Reached only after a break. The resource name identifies which required view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
