/*
 * Holds typed references to the views of the fragment_customer_display_receipt_fragment layout, so
 * callers can reach them without repeated ID lookups. Callers get an instance through inflate,
 * which inflates the layout and hands its root to bind, or through bind directly with a root that
 * is already inflated. bind looks up each of the thirty required views by ID and passes them all
 * to the private constructor, so every public field is set once and never reassigned. If any
 * required view is absent, bind throws instead of returning a partly filled object, and the
 * message names the first missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * The fields are final and set only in the constructor, so a binding keeps pointing at the views
 * of the one root it was built from; a fresh root needs a new call to bind.
 */
public final class FragmentCustomerDisplayReceiptFragmentBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot, which returns ConstraintLayout rather than
   * the plain View that the ViewBinding interface declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline fields are exposed like any other view, and bind treats them as required, so
   * removing any guideline ID from the layout makes bind throw.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final MaterialGlyphButton closeButton;

  @NonNull
  public final AppCompatButton emailButton;

  @NonNull
  public final View emailDivider;

  @NonNull
  public final RelativeLayout emailInputContainer;

  @NonNull
  public final EditText emailInputEditText;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineText;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final MaterialGlyphView iconView;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final AppCompatButton noReceiptButton;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final AppCompatButton phoneButton;

  @NonNull
  public final View phoneDivider;

  @NonNull
  public final MaterialGlyphView phoneIcon;

  @NonNull
  public final RelativeLayout phoneInputContainer;

  @NonNull
  public final EditText phoneInputEditText;

  @NonNull
  public final AppCompatButton printReceiptButton;

  @NonNull
  public final LinearLayout receiptButtonsContainer;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline separatorGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline subBottomGuideline;

  @NonNull
  public final Guideline subTopGuideline;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView upcomingAppointmentView;

  private FragmentCustomerDisplayReceiptFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull MaterialGlyphButton closeButton,
      @NonNull AppCompatButton emailButton, @NonNull View emailDivider,
      @NonNull RelativeLayout emailInputContainer, @NonNull EditText emailInputEditText,
      @NonNull Guideline endGuideline, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineText,
      @NonNull Guideline guidelineTop, @NonNull MaterialGlyphView iconView,
      @NonNull Guideline leftGuideline, @NonNull AppCompatButton noReceiptButton,
      @NonNull FrameLayout numpadContainer, @NonNull AppCompatButton phoneButton,
      @NonNull View phoneDivider, @NonNull MaterialGlyphView phoneIcon,
      @NonNull RelativeLayout phoneInputContainer, @NonNull EditText phoneInputEditText,
      @NonNull AppCompatButton printReceiptButton, @NonNull LinearLayout receiptButtonsContainer,
      @NonNull Guideline rightGuideline, @NonNull Guideline separatorGuideline,
      @NonNull Guideline startGuideline, @NonNull Guideline subBottomGuideline,
      @NonNull Guideline subTopGuideline, @NonNull Guideline topGuideline,
      @NonNull TextView totalTextView, @NonNull TextView upcomingAppointmentView) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.closeButton = closeButton;
    this.emailButton = emailButton;
    this.emailDivider = emailDivider;
    this.emailInputContainer = emailInputContainer;
    this.emailInputEditText = emailInputEditText;
    this.endGuideline = endGuideline;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineText = guidelineText;
    this.guidelineTop = guidelineTop;
    this.iconView = iconView;
    this.leftGuideline = leftGuideline;
    this.noReceiptButton = noReceiptButton;
    this.numpadContainer = numpadContainer;
    this.phoneButton = phoneButton;
    this.phoneDivider = phoneDivider;
    this.phoneIcon = phoneIcon;
    this.phoneInputContainer = phoneInputContainer;
    this.phoneInputEditText = phoneInputEditText;
    this.printReceiptButton = printReceiptButton;
    this.receiptButtonsContainer = receiptButtonsContainer;
    this.rightGuideline = rightGuideline;
    this.separatorGuideline = separatorGuideline;
    this.startGuideline = startGuideline;
    this.subBottomGuideline = subBottomGuideline;
    this.subTopGuideline = subTopGuideline;
    this.topGuideline = topGuideline;
    this.totalTextView = totalTextView;
    this.upcomingAppointmentView = upcomingAppointmentView;
  }

  /**
   * Returns the root that was passed to bind; after the one-argument inflate it has no parent, so
   * the caller must attach it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout parameters are not
   * resolved against any container; use the three-argument form when the parent is known.
   */
  @NonNull
  public static FragmentCustomerDisplayReceiptFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the code calls parent.addView on
   * it directly.
   */
  @NonNull
  public static FragmentCustomerDisplayReceiptFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. The parent only lets the inflater build layout
    // params of the parent's type, and with true the inflater would return the parent instead of
    // the inflated root that bind needs.
    View root = inflater.inflate(R.layout.fragment_customer_display_receipt_fragment, parent, false);
    if (attachToParent) {
      // addView reuses the layout params that the inflate call above set on root.
      parent.addView(root);
    }
    // A missing view surfaces from here as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Looks up the required views in a fixed order and builds the binding only if every one is
   * found; a view whose class differs from the field's type fails with ClassCastException rather
   * than the missing-view exception.
   */
  @NonNull
  public static FragmentCustomerDisplayReceiptFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // The labelled block ends in a return, so the code after it runs only when a break leaves the
    // block early.
    missingId: {
      // id is set before each lookup so that it holds the failing ID when a break happens.
      // Example: if close_button and email_button are both absent, bottom_guideline passes,
      // close_button fails and the message names close_button; email_button is never checked.
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.email_button;
      AppCompatButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.email_divider;
      View emailDivider = ViewBindings.findChildViewById(rootView, id);
      if (emailDivider == null) {
        break missingId;
      }

      id = R.id.email_input_container;
      RelativeLayout emailInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailInputContainer == null) {
        break missingId;
      }

      id = R.id.email_input_edit_text;
      EditText emailInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailInputEditText == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_text;
      Guideline guidelineText = ViewBindings.findChildViewById(rootView, id);
      if (guidelineText == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.icon_view;
      MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.no_receipt_button;
      AppCompatButton noReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (noReceiptButton == null) {
        break missingId;
      }

      // This ID is camelCase unlike its neighbours; the constant must match the layout's ID
      // exactly as spelled.
      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.phone_button;
      AppCompatButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phone_divider;
      View phoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneDivider == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      MaterialGlyphView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phone_input_container;
      RelativeLayout phoneInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputContainer == null) {
        break missingId;
      }

      id = R.id.phone_input_edit_text;
      EditText phoneInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputEditText == null) {
        break missingId;
      }

      id = R.id.print_receipt_button;
      AppCompatButton printReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (printReceiptButton == null) {
        break missingId;
      }

      id = R.id.receipt_buttons_container;
      LinearLayout receiptButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptButtonsContainer == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.separator_guideline;
      Guideline separatorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (separatorGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.sub_bottom_guideline;
      Guideline subBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (subBottomGuideline == null) {
        break missingId;
      }

      id = R.id.sub_top_guideline;
      Guideline subTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (subTopGuideline == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.upcoming_appointment_view;
      TextView upcomingAppointmentView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingAppointmentView == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a ConstraintLayout; any other type
      // fails here with ClassCastException, after all thirty lookups have succeeded.
      return new FragmentCustomerDisplayReceiptFragmentBinding((ConstraintLayout) rootView,
          bottomGuideline, closeButton, emailButton, emailDivider, emailInputContainer,
          emailInputEditText, endGuideline, guidelineLeft, guidelineRight, guidelineText,
          guidelineTop, iconView, leftGuideline, noReceiptButton, numpadContainer, phoneButton,
          phoneDivider, phoneIcon, phoneInputContainer, phoneInputEditText, printReceiptButton,
          receiptButtonsContainer, rightGuideline, separatorGuideline, startGuideline,
          subBottomGuideline, subTopGuideline, topGuideline, totalTextView, upcomingAppointmentView);
    }
    // getResourceName gives the full package:type/entry form, for example
    // "com.velmeren:id/close_button", so the message names the exact ID that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind and, through it, both inflate overloads; nothing in this class
    // catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
