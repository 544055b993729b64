/*
 * Holds typed references to the views of the loyalty discount layout, whose root is a
 * ConstraintLayout. Both inflate methods end in bind, which looks up each view by id. bind stops
 * at the first view that is absent and throws with its resource name, and otherwise passes all
 * views to the private constructor. Every child view here is required, so no field of a returned
 * binding is null, and the root is reached only through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Implements ViewBinding; the root stays private behind getRoot, while each public final field
 * points at one child view for the life of the binding.
 */
public final class FragmentLoyaltyDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton applyButton;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * Typed only as View, like rewardDivider, so any view type carrying this id satisfies the
   * lookup.
   */
  @NonNull
  public final View customerDivider;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView customerRewardTitleTextView;

  @NonNull
  public final TextView customerRewardValueTextView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View rewardDivider;

  @NonNull
  public final TextView rewardTitleTextView;

  @NonNull
  public final TextView rewardValueTextView;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, after each view argument has passed its null check.
   */
  private FragmentLoyaltyDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton applyButton, @NonNull LinearLayout buttonsContainer,
      @NonNull View customerDivider, @NonNull TextView customerNameTextView,
      @NonNull TextView customerRewardTitleTextView, @NonNull TextView customerRewardValueTextView,
      @NonNull TextView errorTextView, @NonNull ProgressBar progressBar,
      @NonNull View rewardDivider, @NonNull TextView rewardTitleTextView,
      @NonNull TextView rewardValueTextView, @NonNull AppCompatButton skipButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.buttonsContainer = buttonsContainer;
    this.customerDivider = customerDivider;
    this.customerNameTextView = customerNameTextView;
    this.customerRewardTitleTextView = customerRewardTitleTextView;
    this.customerRewardValueTextView = customerRewardValueTextView;
    this.errorTextView = errorTextView;
    this.progressBar = progressBar;
    this.rewardDivider = rewardDivider;
    this.rewardTitleTextView = rewardTitleTextView;
    this.rewardValueTextView = rewardValueTextView;
    this.skipButton = skipButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested; parent only supplies layout params, and
    // bind then gets the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_loyalty_discount, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyDiscountBinding bind(@NonNull View rootView) {
    // Every required child must be present; the id of the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below; id is set before
    // each lookup, so it then holds the missing view's id.
    missingId: {
      // Lookups go by resource id, which here is snake_case while the fields are camelCase, so
      // renaming a field does not change which view gets bound.
      id = R.id.apply_button;
      AppCompatButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.customer_divider;
      View customerDivider = ViewBindings.findChildViewById(rootView, id);
      if (customerDivider == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.customer_reward_title_text_view;
      TextView customerRewardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerRewardTitleTextView == null) {
        break missingId;
      }

      id = R.id.customer_reward_value_text_view;
      TextView customerRewardValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerRewardValueTextView == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reward_divider;
      View rewardDivider = ViewBindings.findChildViewById(rootView, id);
      if (rewardDivider == null) {
        break missingId;
      }

      id = R.id.reward_title_text_view;
      TextView rewardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitleTextView == null) {
        break missingId;
      }

      id = R.id.reward_value_text_view;
      TextView rewardValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewardValueTextView == null) {
        break missingId;
      }

      id = R.id.skip_button;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all thirteen lookups pass; a root of
      // another type throws ClassCastException here instead of the missing-view error.
      return new FragmentLoyaltyDiscountBinding((ConstraintLayout) rootView, applyButton,
          buttonsContainer, customerDivider, customerNameTextView, customerRewardTitleTextView,
          customerRewardValueTextView, errorTextView, progressBar, rewardDivider, rewardTitleTextView,
          rewardValueTextView, skipButton, titleTextView);
    }
    // Worked case: if error_text_view is absent, id was last set to R.id.error_text_view, so the
    // message ends in id/error_text_view and progress_bar and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails at bind time rather than leaving callers a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
