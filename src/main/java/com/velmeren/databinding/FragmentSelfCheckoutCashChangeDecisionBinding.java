/*
 * Binds the fragment_self_checkout_cash_change_decision layout, rooted in a ScrollView, to six
 * typed child fields. These are a LinearLayout of amounts, a change TextView, an
 * ICWrapContentViewPager, a SegmentedControlFormItem and two AppCompatButton fields. inflate
 * builds the tree and passes its root to bind. bind looks the children up in a fixed order and
 * either returns a binding or throws a NullPointerException naming the first ID it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICWrapContentViewPager;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

@SuppressWarnings("all")
public final class FragmentSelfCheckoutCashChangeDecisionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout amounts;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final ICWrapContentViewPager contentPager;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final SegmentedControlFormItem segmentedControlFormItem;

  @NonNull
  public final AppCompatButton skipButton;

  /**
   * continueButton and skipButton share one type, so swapping them in bind's call would still
   * compile; the argument order here must match that call.
   */
  private FragmentSelfCheckoutCashChangeDecisionBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout amounts, @NonNull TextView changeTextView,
      @NonNull ICWrapContentViewPager contentPager, @NonNull AppCompatButton continueButton,
      @NonNull SegmentedControlFormItem segmentedControlFormItem,
      @NonNull AppCompatButton skipButton) {
    this.rootView = rootView;
    this.amounts = amounts;
    this.changeTextView = changeTextView;
    this.contentPager = contentPager;
    this.continueButton = continueButton;
    this.segmentedControlFormItem = segmentedControlFormItem;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfCheckoutCashChangeDecisionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfCheckoutCashChangeDecisionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching is requested, so the returned view is the ScrollView
    // root that bind casts. parent, when given, only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_self_checkout_cash_change_decision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfCheckoutCashChangeDecisionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit: a break jumps past the return to the
    // code that reports id.
    missingId: {
      id = R.id.amounts;
      LinearLayout amounts = ViewBindings.findChildViewById(rootView, id);
      if (amounts == null) {
        break missingId;
      }

      id = R.id.change_text_view;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.contentPager;
      // Declared as ICWrapContentViewPager, so the view with contentPager in this layout must be
      // of that class. A view of another class there throws ClassCastException instead of the
      // missing-view error.
      ICWrapContentViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.continueButton;
      AppCompatButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.segmented_control_form_item;
      SegmentedControlFormItem segmentedControlFormItem = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlFormItem == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The root is cast only here, after all six lookups. A root that is not a ScrollView
      // therefore fails with ClassCastException rather than the missing-view error.
      return new FragmentSelfCheckoutCashChangeDecisionBinding((ScrollView) rootView, amounts,
          changeTextView, contentPager, continueButton, segmentedControlFormItem, skipButton);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
