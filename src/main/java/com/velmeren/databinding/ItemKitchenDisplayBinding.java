/*
 * Binds the item_kitchen_display layout, whose root is a RelativeLayout holding fourteen required
 * views, three of them classes from the app's own packages. Both inflate overloads inflate the
 * layout and pass its root to bind. bind fetches each child by id in alphabetical field order and
 * throws, naming the first one missing; otherwise it hands all fourteen to the private
 * constructor. Because the root is cast to RelativeLayout, the layout's top element must be one.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.CircleButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ICListView;

/**
 * getRoot returns a RelativeLayout rather than a plain View, so callers can use RelativeLayout
 * methods on it without a cast.
 */
public final class ItemKitchenDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * border, bumpSelection and orderHeaderSeparator are typed as plain View, so any view class with
   * their ids passes; only their presence is checked.
   */
  @NonNull
  public final View border;

  @NonNull
  public final View bumpSelection;

  /**
   * cellNumberButton, orderItemsListView and orderStatusIcon must be instances of their declared
   * classes or subclasses; the check is the cast at each assignment in bind.
   */
  @NonNull
  public final CircleButton cellNumberButton;

  @NonNull
  public final AppCompatButton completeButton;

  @NonNull
  public final TextView orderCompletionStatusTextView;

  @NonNull
  public final TextView orderDescriptionTextView;

  @NonNull
  public final RelativeLayout orderHeaderBottomContainer;

  @NonNull
  public final View orderHeaderSeparator;

  @NonNull
  public final RelativeLayout orderHeaderTopContainer;

  @NonNull
  public final ICListView orderItemsListView;

  @NonNull
  public final TextView orderReferenceTextView;

  @NonNull
  public final MaterialGlyphView orderStatusIcon;

  @NonNull
  public final TextView orderTimerTextView;

  @NonNull
  public final TextView orderTypeTextView;

  /**
   * The fourteen views arrive by position in bind's lookup order. Several share a type, so
   * argument order is what keeps each view on the right field.
   */
  private ItemKitchenDisplayBinding(@NonNull RelativeLayout rootView, @NonNull View border,
      @NonNull View bumpSelection, @NonNull CircleButton cellNumberButton,
      @NonNull AppCompatButton completeButton, @NonNull TextView orderCompletionStatusTextView,
      @NonNull TextView orderDescriptionTextView,
      @NonNull RelativeLayout orderHeaderBottomContainer, @NonNull View orderHeaderSeparator,
      @NonNull RelativeLayout orderHeaderTopContainer, @NonNull ICListView orderItemsListView,
      @NonNull TextView orderReferenceTextView, @NonNull MaterialGlyphView orderStatusIcon,
      @NonNull TextView orderTimerTextView, @NonNull TextView orderTypeTextView) {
    this.rootView = rootView;
    this.border = border;
    this.bumpSelection = bumpSelection;
    this.cellNumberButton = cellNumberButton;
    this.completeButton = completeButton;
    this.orderCompletionStatusTextView = orderCompletionStatusTextView;
    this.orderDescriptionTextView = orderDescriptionTextView;
    this.orderHeaderBottomContainer = orderHeaderBottomContainer;
    this.orderHeaderSeparator = orderHeaderSeparator;
    this.orderHeaderTopContainer = orderHeaderTopContainer;
    this.orderItemsListView = orderItemsListView;
    this.orderReferenceTextView = orderReferenceTextView;
    this.orderStatusIcon = orderStatusIcon;
    this.orderTimerTextView = orderTimerTextView;
    this.orderTypeTextView = orderTypeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKitchenDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKitchenDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout params from that container, while attachToRoot
    // false keeps the returned view the root itself.
    View root = inflater.inflate(R.layout.item_kitchen_display, parent, false);
    // attachToParent true with a null parent fails in addView, so callers that attach must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKitchenDisplayBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.border;
      // The lookup searches rootView's children and their subtrees but not rootView itself, so an
      // id placed on the root would count as missing.
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.bump_selection;
      View bumpSelection = ViewBindings.findChildViewById(rootView, id);
      if (bumpSelection == null) {
        break missingId;
      }

      id = R.id.cell_number_button;
      CircleButton cellNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (cellNumberButton == null) {
        break missingId;
      }

      id = R.id.complete_button;
      AppCompatButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.order_completion_status_text_view;
      TextView orderCompletionStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderCompletionStatusTextView == null) {
        break missingId;
      }

      id = R.id.order_description_text_view;
      TextView orderDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.order_header_bottom_container;
      // Views inside the header containers need no lookup through those containers, since each
      // search covers the whole subtree below the root.
      RelativeLayout orderHeaderBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderHeaderBottomContainer == null) {
        break missingId;
      }

      id = R.id.order_header_separator;
      View orderHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (orderHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.order_header_top_container;
      RelativeLayout orderHeaderTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderHeaderTopContainer == null) {
        break missingId;
      }

      // If order_items_list_view and order_type_text_view were both absent, id holds
      // R.id.order_items_list_view at the break, so that is the one named.
      id = R.id.order_items_list_view;
      ICListView orderItemsListView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsListView == null) {
        break missingId;
      }

      id = R.id.order_reference_text_view;
      TextView orderReferenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderReferenceTextView == null) {
        break missingId;
      }

      id = R.id.order_status_icon;
      MaterialGlyphView orderStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusIcon == null) {
        break missingId;
      }

      id = R.id.order_timer_text_view;
      TextView orderTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderTimerTextView == null) {
        break missingId;
      }

      id = R.id.order_type_text_view;
      TextView orderTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all fourteen lookups pass, so a wrong root type
      // shows up as ClassCastException, not as a missing-view error.
      return new ItemKitchenDisplayBinding((RelativeLayout) rootView, border, bumpSelection,
          cellNumberButton, completeButton, orderCompletionStatusTextView, orderDescriptionTextView,
          orderHeaderBottomContainer, orderHeaderSeparator, orderHeaderTopContainer,
          orderItemsListView, orderReferenceTextView, orderStatusIcon, orderTimerTextView,
          orderTypeTextView);
    }
    // The name has the form package:type/entry, for example
    // com.velmeren:id/order_items_list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
