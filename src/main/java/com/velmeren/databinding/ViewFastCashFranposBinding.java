/*
 * Binds a four-button variant of the fast cash layout, inflated from
 * R.layout.view_fast_cash_franpos, to named fields. The inflate methods delegate to bind, which
 * finds each of the four AppCompatButtons under a LinearLayout root. If any button is absent, bind
 * throws a NullPointerException that names the first missing one.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ViewFastCashFranposBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton firstButton;

  /**
   * Fields follow alphabetical order, so fourthButton is declared before secondButton.
   */
  @NonNull
  public final AppCompatButton fourthButton;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final AppCompatButton thirdButton;

  /**
   * Parameters follow the alphabetical field order, so the second argument is fourthButton, not
   * secondButton. All four share a type, so a misordered call still compiles.
   */
  private ViewFastCashFranposBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton firstButton, @NonNull AppCompatButton fourthButton,
      @NonNull AppCompatButton secondButton, @NonNull AppCompatButton thirdButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.fourthButton = fourthButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFastCashFranposBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding, so the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFastCashFranposBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation. A true attachToParent needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.view_fast_cash_franpos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFastCashFranposBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // The lookups go first, fourth, second, third. With both second_button and third_button
    // missing, the error names second_button.
    missingId: {
      id = R.id.first_button;
      AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.fourth_button;
      AppCompatButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      AppCompatButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // The argument order matches the constructor's alphabetical parameters. The cast requires a
      // LinearLayout root.
      return new ViewFastCashFranposBinding((LinearLayout) rootView, firstButton, fourthButton,
          secondButton, thirdButton);
    }
    // The message carries the full resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
