/*
 * Binds the fragment_memorable_moment layout: a RelativeLayout root containing a Lottie animation
 * view with a dismiss button, emoji, title and message texts, two ConstraintLayouts and seven
 * Guidelines. Both inflate overloads end in bind. bind resolves the fourteen children one by one,
 * in alphabetical order of their ids. It builds the binding only if all fourteen are found;
 * otherwise it throws, naming the first absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.velmeren.R;

public final class FragmentMemorableMomentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four blank guidelines and the emoji, message and title top guidelines are ordinary
   * Guideline views found by id like the rest. None of them is optional.
   */
  @NonNull
  public final Guideline blankBottomGuideline;

  @NonNull
  public final Guideline blankLeftGuideline;

  @NonNull
  public final Guideline blankRightGuideline;

  @NonNull
  public final Guideline blankTopGuideline;

  @NonNull
  public final ConstraintLayout defaultBackgroundLayout;

  @NonNull
  public final AppCompatButton dismissLottieButton;

  @NonNull
  public final TextView emojiTextView;

  @NonNull
  public final Guideline emojiTopGuideline;

  @NonNull
  public final ConstraintLayout insideCardviewLayout;

  /**
   * This field is non-null on any returned binding, so callers may start or stop the animation
   * without a null check.
   */
  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Guideline messageTopGuideline;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Guideline titleTopGuideline;

  private FragmentMemorableMomentBinding(@NonNull RelativeLayout rootView,
      @NonNull Guideline blankBottomGuideline, @NonNull Guideline blankLeftGuideline,
      @NonNull Guideline blankRightGuideline, @NonNull Guideline blankTopGuideline,
      @NonNull ConstraintLayout defaultBackgroundLayout,
      @NonNull AppCompatButton dismissLottieButton, @NonNull TextView emojiTextView,
      @NonNull Guideline emojiTopGuideline, @NonNull ConstraintLayout insideCardviewLayout,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull TextView messageTextView,
      @NonNull Guideline messageTopGuideline, @NonNull TextView titleTextView,
      @NonNull Guideline titleTopGuideline) {
    this.rootView = rootView;
    this.blankBottomGuideline = blankBottomGuideline;
    this.blankLeftGuideline = blankLeftGuideline;
    this.blankRightGuideline = blankRightGuideline;
    this.blankTopGuideline = blankTopGuideline;
    this.defaultBackgroundLayout = defaultBackgroundLayout;
    this.dismissLottieButton = dismissLottieButton;
    this.emojiTextView = emojiTextView;
    this.emojiTopGuideline = emojiTopGuideline;
    this.insideCardviewLayout = insideCardviewLayout;
    this.lottieAnimationView = lottieAnimationView;
    this.messageTextView = messageTextView;
    this.messageTopGuideline = messageTopGuideline;
    this.titleTextView = titleTextView;
    this.titleTopGuideline = titleTopGuideline;
  }

  /**
   * Returns the RelativeLayout that every looked-up view sits under; it is the view a caller hands
   * back as the inflated layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemorableMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemorableMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView attaches the root once, with layout params the
    // inflater built from parent. Passing attachToParent as true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_memorable_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemorableMomentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // id is reassigned before each lookup and never after a failure, so at the break it holds the
    // id that was not found.
    missingId: {
      id = R.id.blank_bottom_guideline;
      Guideline blankBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankBottomGuideline == null) {
        break missingId;
      }

      id = R.id.blank_left_guideline;
      Guideline blankLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankLeftGuideline == null) {
        break missingId;
      }

      id = R.id.blank_right_guideline;
      Guideline blankRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankRightGuideline == null) {
        break missingId;
      }

      // Lookups stop at the first failure. If blank_top_guideline is absent, none of the ten later
      // ids are checked.
      id = R.id.blank_top_guideline;
      Guideline blankTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankTopGuideline == null) {
        break missingId;
      }

      id = R.id.default_background_layout;
      ConstraintLayout defaultBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.dismiss_lottie_button;
      AppCompatButton dismissLottieButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissLottieButton == null) {
        break missingId;
      }

      id = R.id.emoji_text_view;
      TextView emojiTextView = ViewBindings.findChildViewById(rootView, id);
      if (emojiTextView == null) {
        break missingId;
      }

      id = R.id.emoji_top_guideline;
      Guideline emojiTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (emojiTopGuideline == null) {
        break missingId;
      }

      id = R.id.inside_cardview_layout;
      ConstraintLayout insideCardviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (insideCardviewLayout == null) {
        break missingId;
      }

      // findChildViewById is generic, so the declared type on the left decides the result type. A
      // view of another class under this id would fail with ClassCastException at this assignment.
      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      // message_text_view is the same id name used by the matrix combinations layout. Each binding
      // searches only under its own root, so the two do not clash.
      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.message_top_guideline;
      Guideline messageTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (messageTopGuideline == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // This is the last check; reaching the constructor below means all fourteen lookups returned
      // non-null.
      id = R.id.title_top_guideline;
      Guideline titleTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleTopGuideline == null) {
        break missingId;
      }

      // Only here is the root cast to RelativeLayout, so a root of another type passes every
      // lookup and then throws ClassCastException.
      return new FragmentMemorableMomentBinding((RelativeLayout) rootView, blankBottomGuideline,
          blankLeftGuideline, blankRightGuideline, blankTopGuideline, defaultBackgroundLayout,
          dismissLottieButton, emojiTextView, emojiTopGuideline, insideCardviewLayout,
          lottieAnimationView, messageTextView, messageTopGuideline, titleTextView,
          titleTopGuideline);
    }
    // For example, a layout without title_top_guideline ends here with "Missing required view with
    // ID: com.velmeren:id/title_top_guideline".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
