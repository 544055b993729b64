/*
 * Binds the fragment_outside_payment layout to typed fields for its action button, card type
 * option, header and main containers, and payment title and total texts. Both inflate overloads
 * finish in bind, which looks up each child by ID in a fixed order and throws, naming the first
 * one missing. The form field is not looked up: it is the root itself, so getRoot and form return
 * the same RelativeLayout.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentOutsidePaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final OptionFormItem cardTypeItem;

  /**
   * Same object as rootView. bind assigns the root here instead of searching for it, because the
   * search only covers the root's descendants.
   */
  @NonNull
  public final RelativeLayout form;

  @NonNull
  public final RelativeLayout headerLayoutContainer;

  @NonNull
  public final LinearLayout mainLayoutContainer;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  /**
   * Receives the root twice, once as rootView and once as form, and stores both without checks.
   */
  private FragmentOutsidePaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull OptionFormItem cardTypeItem,
      @NonNull RelativeLayout form, @NonNull RelativeLayout headerLayoutContainer,
      @NonNull LinearLayout mainLayoutContainer, @NonNull TextView paymentTitle,
      @NonNull TextView paymentTotal) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cardTypeItem = cardTypeItem;
    this.form = form;
    this.headerLayoutContainer = headerLayoutContainer;
    this.mainLayoutContainer = mainLayoutContainer;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutsidePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutsidePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is applied after inflation rather than passed to the inflater. This way the
    // inflater returns the layout root and not the parent, so bind gets the right view.
    View root = inflater.inflate(R.layout.fragment_outside_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutsidePaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card_type_item;
      OptionFormItem cardTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeItem == null) {
        break missingId;
      }

      // Assigned by cast with no null check and no change to id. If the root is not a
      // RelativeLayout, the ClassCastException comes here, before the remaining lookups run.
      RelativeLayout form = (RelativeLayout) rootView;

      id = R.id.headerLayoutContainer;
      RelativeLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.mainLayoutContainer;
      LinearLayout mainLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutContainer == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      TextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.paymentTotal;
      TextView paymentTotal = ViewBindings.findChildViewById(rootView, id);
      if (paymentTotal == null) {
        break missingId;
      }

      return new FragmentOutsidePaymentBinding((RelativeLayout) rootView, actionButton,
          cardTypeItem, form, headerLayoutContainer, mainLayoutContainer, paymentTitle,
          paymentTotal);
    }
    // id holds the ID of the lookup that failed; it is never the root's ID, since the root is not
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
