/*
 * Binds the twelve required views of the fragment_customer_display_receipt_numpad_phone layout,
 * whose root is a LinearLayout: buttons with IDs button0 to button9, a backspaceButton and an
 * enterButton. inflate inflates the layout and hands the root to bind. bind fetches each view by
 * ID, stops at the first one missing and throws with that ID's full name; otherwise it passes all
 * of them to the private constructor. Lookup order, attach rules and failure behaviour follow the
 * same pattern as the receipt layout binding.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

/**
 * Fields are final and set once, and each public field names one required view of the layout.
 */
public final class FragmentCustomerDisplayReceiptNumpadPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton backspaceButton;

  /**
   * button0 to button9 are separate fields, not an array, so code that handles them alike must
   * list each one.
   */
  @NonNull
  public final AppCompatButton button0;

  @NonNull
  public final AppCompatButton button1;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final AppCompatButton button3;

  @NonNull
  public final AppCompatButton button4;

  @NonNull
  public final AppCompatButton button5;

  @NonNull
  public final AppCompatButton button6;

  @NonNull
  public final AppCompatButton button7;

  @NonNull
  public final AppCompatButton button8;

  @NonNull
  public final AppCompatButton button9;

  @NonNull
  public final AppCompatButton enterButton;

  /**
   * Reached only through bind, after all twelve lookups have succeeded.
   */
  private FragmentCustomerDisplayReceiptNumpadPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton backspaceButton, @NonNull AppCompatButton button0,
      @NonNull AppCompatButton button1, @NonNull AppCompatButton button2,
      @NonNull AppCompatButton button3, @NonNull AppCompatButton button4,
      @NonNull AppCompatButton button5, @NonNull AppCompatButton button6,
      @NonNull AppCompatButton button7, @NonNull AppCompatButton button8,
      @NonNull AppCompatButton button9, @NonNull AppCompatButton enterButton) {
    this.rootView = rootView;
    this.backspaceButton = backspaceButton;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.enterButton = enterButton;
  }

  /**
   * Typed as LinearLayout, the root class that the cast in bind expects.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root comes back with no parent and must be added by the caller.
   */
  @NonNull
  public static FragmentCustomerDisplayReceiptNumpadPhoneBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayReceiptNumpadPhoneBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout params; attaching is done below so that bind
    // gets the inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_customer_display_receipt_numpad_phone, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks backspaceButton first, then button0 through button9, then enterButton. If, say, button3
   * and enterButton are both absent, the message names button3 only.
   */
  @NonNull
  public static FragmentCustomerDisplayReceiptNumpadPhoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Control reaches the code after this block only through a break, since the block ends in a
    // return.
    missingId: {
      id = R.id.backspaceButton;
      MaterialGlyphButton backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.button0;
      AppCompatButton button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      AppCompatButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      AppCompatButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      AppCompatButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      AppCompatButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      AppCompatButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      AppCompatButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      AppCompatButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      AppCompatButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      // enterButton is looked up last, so its absence is reported only when all eleven earlier
      // views exist.
      id = R.id.enterButton;
      AppCompatButton enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentCustomerDisplayReceiptNumpadPhoneBinding((LinearLayout) rootView,
          backspaceButton, button0, button1, button2, button3, button4, button5, button6, button7,
          button8, button9, enterButton);
    }
    // The message carries the full resource name, for example "com.velmeren:id/enterButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and, through it, from both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
