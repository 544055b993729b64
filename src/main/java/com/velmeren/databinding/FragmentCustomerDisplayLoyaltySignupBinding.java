/*
 * Holds typed references to the views of the fragment_customer_display_loyalty_signup layout, so
 * callers reach them without their own lookups. Either inflate overload builds the view tree from
 * that layout and passes its root to bind. bind looks up twenty-six child views by ID in a fixed
 * order and hands them all to the private constructor. Callers may also call bind directly on a
 * tree they inflated themselves. A binding exists only when every lookup succeeded; otherwise bind
 * throws, naming the first ID it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICListView;

/**
 * Implements ViewBinding, so code that accepts any binding can get the top-level view through
 * getRoot.
 */
public final class FragmentCustomerDisplayLoyaltySignupBinding implements ViewBinding {
  /**
   * The root passed to bind, kept private and exposed only through getRoot, which narrows the
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with the discounts_list ID must really be an ICListView; the typed assignment in bind
   * fails with a cast error otherwise.
   */
  @NonNull
  public final ICListView discountsList;

  /**
   * Guidelines draw nothing and only anchor constraints. As public fields they can be repositioned
   * at run time through their layout params by code holding the binding.
   */
  @NonNull
  public final Guideline infoGuidelineLeft;

  @NonNull
  public final Guideline infoGuidelineRight;

  @NonNull
  public final Guideline infoGuidelineText;

  @NonNull
  public final AppCompatButton loyaltyCancelButton;

  @NonNull
  public final AppCompatButton loyaltyErrorButton;

  /**
   * The error, info, sign-up and success groups are separate containers, so each group's
   * visibility can be set on its own.
   */
  @NonNull
  public final LinearLayout loyaltyErrorLayout;

  @NonNull
  public final TextView loyaltyErrorTextView;

  @NonNull
  public final ImageView loyaltyInfoImage;

  @NonNull
  public final ConstraintLayout loyaltyInfoLayout;

  @NonNull
  public final TextView loyaltyInfoRewardsDisclaimerTextView;

  @NonNull
  public final TextView loyaltyInfoRewardsSummaryTextView;

  @NonNull
  public final TextView loyaltyInfoSubtitleTextView;

  @NonNull
  public final TextView loyaltyInfoTitleTextView;

  @NonNull
  public final AppCompatButton loyaltySignUpButton;

  @NonNull
  public final TextView loyaltySignUpDisclaimer;

  @NonNull
  public final AppCompatButton loyaltySignUpDismissButton;

  @NonNull
  public final TextView loyaltySignUpError;

  @NonNull
  public final LinearLayout loyaltySignUpLayout;

  @NonNull
  public final TextView loyaltySignUpQuestion;

  @NonNull
  public final ConstraintLayout loyaltySignUpSuccessLayout;

  @NonNull
  public final TextView loyaltySuccessTitleTextView;

  @NonNull
  public final Guideline signUpGuidelineLeft;

  @NonNull
  public final Guideline signUpGuidelineRight;

  @NonNull
  public final Guideline signUpGuidelineText;

  @NonNull
  public final Guideline signUpGuidelineTop;

  private FragmentCustomerDisplayLoyaltySignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ICListView discountsList, @NonNull Guideline infoGuidelineLeft,
      @NonNull Guideline infoGuidelineRight, @NonNull Guideline infoGuidelineText,
      @NonNull AppCompatButton loyaltyCancelButton, @NonNull AppCompatButton loyaltyErrorButton,
      @NonNull LinearLayout loyaltyErrorLayout, @NonNull TextView loyaltyErrorTextView,
      @NonNull ImageView loyaltyInfoImage, @NonNull ConstraintLayout loyaltyInfoLayout,
      @NonNull TextView loyaltyInfoRewardsDisclaimerTextView,
      @NonNull TextView loyaltyInfoRewardsSummaryTextView,
      @NonNull TextView loyaltyInfoSubtitleTextView, @NonNull TextView loyaltyInfoTitleTextView,
      @NonNull AppCompatButton loyaltySignUpButton, @NonNull TextView loyaltySignUpDisclaimer,
      @NonNull AppCompatButton loyaltySignUpDismissButton, @NonNull TextView loyaltySignUpError,
      @NonNull LinearLayout loyaltySignUpLayout, @NonNull TextView loyaltySignUpQuestion,
      @NonNull ConstraintLayout loyaltySignUpSuccessLayout,
      @NonNull TextView loyaltySuccessTitleTextView, @NonNull Guideline signUpGuidelineLeft,
      @NonNull Guideline signUpGuidelineRight, @NonNull Guideline signUpGuidelineText,
      @NonNull Guideline signUpGuidelineTop) {
    this.rootView = rootView;
    this.discountsList = discountsList;
    this.infoGuidelineLeft = infoGuidelineLeft;
    this.infoGuidelineRight = infoGuidelineRight;
    this.infoGuidelineText = infoGuidelineText;
    this.loyaltyCancelButton = loyaltyCancelButton;
    this.loyaltyErrorButton = loyaltyErrorButton;
    this.loyaltyErrorLayout = loyaltyErrorLayout;
    this.loyaltyErrorTextView = loyaltyErrorTextView;
    this.loyaltyInfoImage = loyaltyInfoImage;
    this.loyaltyInfoLayout = loyaltyInfoLayout;
    this.loyaltyInfoRewardsDisclaimerTextView = loyaltyInfoRewardsDisclaimerTextView;
    this.loyaltyInfoRewardsSummaryTextView = loyaltyInfoRewardsSummaryTextView;
    this.loyaltyInfoSubtitleTextView = loyaltyInfoSubtitleTextView;
    this.loyaltyInfoTitleTextView = loyaltyInfoTitleTextView;
    this.loyaltySignUpButton = loyaltySignUpButton;
    this.loyaltySignUpDisclaimer = loyaltySignUpDisclaimer;
    this.loyaltySignUpDismissButton = loyaltySignUpDismissButton;
    this.loyaltySignUpError = loyaltySignUpError;
    this.loyaltySignUpLayout = loyaltySignUpLayout;
    this.loyaltySignUpQuestion = loyaltySignUpQuestion;
    this.loyaltySignUpSuccessLayout = loyaltySignUpSuccessLayout;
    this.loyaltySuccessTitleTextView = loyaltySuccessTitleTextView;
    this.signUpGuidelineLeft = signUpGuidelineLeft;
    this.signUpGuidelineRight = signUpGuidelineRight;
    this.signUpGuidelineText = signUpGuidelineText;
    this.signUpGuidelineTop = signUpGuidelineTop;
  }

  /**
   * Returns the view given to bind. For the inflate overloads that is the layout's own root, never
   * the parent it was added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no parent to build layout params from, and
   * the root is left detached for the caller to add.
   */
  @NonNull
  public static FragmentCustomerDisplayLoyaltySignupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayLoyaltySignupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because inflating with true would return the parent
    // instead of the layout root, and bind needs the root. Passing parent still lets the root's
    // layout_ attributes produce params that fit that parent.
    View root = inflater.inflate(R.layout.fragment_customer_display_loyalty_signup, parent, false);
    // Attaching needs a non-null parent; with a null parent and true, this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding every required ID below it. A missing ID throws
   * NullPointerException, and a root of another type throws ClassCastException at the cast before
   * construction.
   */
  @NonNull
  public static FragmentCustomerDisplayLoyaltySignupBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its ID for the error message.
    int id;
    // Every failed lookup jumps to the shared error code after this block, while the success path
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      // Each id is set before its lookup so that, after a break, id still names the view that was
      // not found. Example: if loyalty_cancel_button is absent, the four lookups before it
      // succeed, id holds R.id.loyalty_cancel_button, and the exception names that resource.
      id = R.id.discounts_list;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when none has the ID.
      ICListView discountsList = ViewBindings.findChildViewById(rootView, id);
      if (discountsList == null) {
        break missingId;
      }

      id = R.id.info_guideline_left;
      Guideline infoGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (infoGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.info_guideline_right;
      Guideline infoGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (infoGuidelineRight == null) {
        break missingId;
      }

      id = R.id.info_guideline_text;
      Guideline infoGuidelineText = ViewBindings.findChildViewById(rootView, id);
      if (infoGuidelineText == null) {
        break missingId;
      }

      id = R.id.loyalty_cancel_button;
      AppCompatButton loyaltyCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCancelButton == null) {
        break missingId;
      }

      id = R.id.loyalty_error_button;
      AppCompatButton loyaltyErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyErrorButton == null) {
        break missingId;
      }

      id = R.id.loyalty_error_layout;
      LinearLayout loyaltyErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyErrorLayout == null) {
        break missingId;
      }

      id = R.id.loyalty_error_text_view;
      TextView loyaltyErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyErrorTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_info_image;
      ImageView loyaltyInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoImage == null) {
        break missingId;
      }

      id = R.id.loyalty_info_layout;
      ConstraintLayout loyaltyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoLayout == null) {
        break missingId;
      }

      id = R.id.loyalty_info_rewards_disclaimer_text_view;
      TextView loyaltyInfoRewardsDisclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoRewardsDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_info_rewards_summary_text_view;
      TextView loyaltyInfoRewardsSummaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoRewardsSummaryTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_info_subtitle_text_view;
      TextView loyaltyInfoSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_info_title_text_view;
      TextView loyaltyInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_button;
      AppCompatButton loyaltySignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpButton == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_disclaimer;
      TextView loyaltySignUpDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpDisclaimer == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_dismiss_button;
      AppCompatButton loyaltySignUpDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpDismissButton == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_error;
      TextView loyaltySignUpError = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpError == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_layout;
      LinearLayout loyaltySignUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpLayout == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_question;
      TextView loyaltySignUpQuestion = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpQuestion == null) {
        break missingId;
      }

      id = R.id.loyalty_sign_up_success_layout;
      ConstraintLayout loyaltySignUpSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySignUpSuccessLayout == null) {
        break missingId;
      }

      id = R.id.loyalty_success_title_text_view;
      TextView loyaltySuccessTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySuccessTitleTextView == null) {
        break missingId;
      }

      id = R.id.sign_up_guideline_left;
      Guideline signUpGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (signUpGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.sign_up_guideline_right;
      Guideline signUpGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (signUpGuidelineRight == null) {
        break missingId;
      }

      id = R.id.sign_up_guideline_text;
      Guideline signUpGuidelineText = ViewBindings.findChildViewById(rootView, id);
      if (signUpGuidelineText == null) {
        break missingId;
      }

      id = R.id.sign_up_guideline_top;
      Guideline signUpGuidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (signUpGuidelineTop == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null, so the binding is never built
      // with a missing view.
      return new FragmentCustomerDisplayLoyaltySignupBinding((ConstraintLayout) rootView,
          discountsList, infoGuidelineLeft, infoGuidelineRight, infoGuidelineText,
          loyaltyCancelButton, loyaltyErrorButton, loyaltyErrorLayout, loyaltyErrorTextView,
          loyaltyInfoImage, loyaltyInfoLayout, loyaltyInfoRewardsDisclaimerTextView,
          loyaltyInfoRewardsSummaryTextView, loyaltyInfoSubtitleTextView,
          loyaltyInfoTitleTextView, loyaltySignUpButton, loyaltySignUpDisclaimer,
          loyaltySignUpDismissButton, loyaltySignUpError, loyaltySignUpLayout,
          loyaltySignUpQuestion, loyaltySignUpSuccessLayout, loyaltySuccessTitleTextView,
          signUpGuidelineLeft, signUpGuidelineRight, signUpGuidelineText, signUpGuidelineTop);
    }
    // getResourceName turns the integer ID into its full package:id/entry name, so the message
    // points at the view in the layout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller gets the exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
