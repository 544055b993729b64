/*
 * Binds the fragment_membership_payment layout, whose root is a RelativeLayout, to ten public
 * fields: an action button, an error block with title and message, a family memberships option
 * item, header and main containers, and the payment title and total. inflate creates the view tree
 * and hands it to bind. bind resolves each child in a fixed order. It either returns a binding
 * with every field set or throws, naming the first id it could not find. No field is null on a
 * returned instance.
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

public final class FragmentMembershipPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final TextView errorTitleTextView;

  @NonNull
  public final OptionFormItem familyMembershipsItem;

  /**
   * This is the same RelativeLayout object as rootView; bind fills it by casting the root rather
   * than by an id lookup.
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

  private FragmentMembershipPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorMessageTextView, @NonNull TextView errorTitleTextView,
      @NonNull OptionFormItem familyMembershipsItem, @NonNull RelativeLayout form,
      @NonNull RelativeLayout headerLayoutContainer, @NonNull LinearLayout mainLayoutContainer,
      @NonNull TextView paymentTitle, @NonNull TextView paymentTotal) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.errorContainer = errorContainer;
    this.errorMessageTextView = errorMessageTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.familyMembershipsItem = familyMembershipsItem;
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

  /**
   * Inflates with no parent, so the root gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentMembershipPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so the inflater only borrows parent for layout params. The view
    // is attached by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_membership_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipPaymentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // Lookups run in the order written, and id always holds the one being tried, so the error
    // names the first absent view. If both errorContainer and paymentTotal were absent, only
    // errorContainer would be reported.
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.errorTitleTextView;
      TextView errorTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleTextView == null) {
        break missingId;
      }

      id = R.id.family_memberships_item;
      OptionFormItem familyMembershipsItem = ViewBindings.findChildViewById(rootView, id);
      if (familyMembershipsItem == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a RelativeLayout fails here with
      // ClassCastException before the remaining lookups run.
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

      return new FragmentMembershipPaymentBinding((RelativeLayout) rootView, actionButton,
          errorContainer, errorMessageTextView, errorTitleTextView, familyMembershipsItem, form,
          headerLayoutContainer, mainLayoutContainer, paymentTitle, paymentTotal);
    }
    // This point is reached only through a break, so id is the absent view's id. A
    // NullPointerException is thrown rather than returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
