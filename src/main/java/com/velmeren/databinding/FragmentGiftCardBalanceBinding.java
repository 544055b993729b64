/*
 * Resolves the gift-card balance layout into one object with a typed field per view. The fields
 * cover the code entry field and its container, the numpad container, the balance labels, the
 * error text, the progress bar, the list, three buttons and the main linear container. inflate()
 * builds fragment_gift_card_balance and passes it to bind(). bind() looks up twelve children in a
 * fixed order, stops at the first missing one and throws a NullPointerException naming it. The
 * root RelativeLayout is exposed twice, through getRoot() and through the form field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;

public final class FragmentGiftCardBalanceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView availableBalanceTitle;

  @NonNull
  public final TextView availableBalanceValue;

  @NonNull
  public final ClearableEditText codeEditText;

  @NonNull
  public final KeyInputReadyFrameLayout codeEntryContainer;

  @NonNull
  public final TextView errorTextView;

  /**
   * Not found by lookup; bind() stores the root itself here, so form and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout form;

  @NonNull
  public final FA6GlyphButton giftCardInfoButton;

  @NonNull
  public final LinearLayout mainLayoutContainer;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FA6GlyphButton terminalButton;

  /**
   * Only bind() calls this private constructor, and only after every lookup succeeds, so every
   * public field is non-null on any instance.
   */
  private FragmentGiftCardBalanceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull TextView availableBalanceTitle,
      @NonNull TextView availableBalanceValue, @NonNull ClearableEditText codeEditText,
      @NonNull KeyInputReadyFrameLayout codeEntryContainer, @NonNull TextView errorTextView,
      @NonNull RelativeLayout form, @NonNull FA6GlyphButton giftCardInfoButton,
      @NonNull LinearLayout mainLayoutContainer, @NonNull FrameLayout numpadContainer,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull FA6GlyphButton terminalButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.availableBalanceTitle = availableBalanceTitle;
    this.availableBalanceValue = availableBalanceValue;
    this.codeEditText = codeEditText;
    this.codeEntryContainer = codeEntryContainer;
    this.errorTextView = errorTextView;
    this.form = form;
    this.giftCardInfoButton = giftCardInfoButton;
    this.mainLayoutContainer = mainLayoutContainer;
    this.numpadContainer = numpadContainer;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.terminalButton = terminalButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added by an explicit
    // addView rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_gift_card_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardBalanceBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order below; if both codeEditText and progressBar are missing, only
    // codeEditText is reported, since the block exits at the first null.
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.availableBalanceTitle;
      TextView availableBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceTitle == null) {
        break missingId;
      }

      id = R.id.availableBalanceValue;
      TextView availableBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (availableBalanceValue == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      ClearableEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codeEntryContainer;
      // The lookup result is cast on assignment, so a view of another class under this ID throws
      // ClassCastException rather than reaching the missing-ID path.
      KeyInputReadyFrameLayout codeEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryContainer == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      // This cast sits between lookups and cannot take the missing-ID path. A root that is not a
      // RelativeLayout throws ClassCastException here, before giftCardInfoButton is searched.
      RelativeLayout form = (RelativeLayout) rootView;

      id = R.id.giftCardInfoButton;
      FA6GlyphButton giftCardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (giftCardInfoButton == null) {
        break missingId;
      }

      id = R.id.mainLayoutContainer;
      LinearLayout mainLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutContainer == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.terminalButton;
      FA6GlyphButton terminalButton = ViewBindings.findChildViewById(rootView, id);
      if (terminalButton == null) {
        break missingId;
      }

      // The same cast already passed for form, so it cannot fail at this point.
      return new FragmentGiftCardBalanceBinding((RelativeLayout) rootView, actionButton,
          availableBalanceTitle, availableBalanceValue, codeEditText, codeEntryContainer,
          errorTextView, form, giftCardInfoButton, mainLayoutContainer, numpadContainer,
          progressBar, recyclerView, terminalButton);
    }
    // getResourceName returns the full package:type/entry form, so a missing progress bar yields a
    // message ending in ":id/progressBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
