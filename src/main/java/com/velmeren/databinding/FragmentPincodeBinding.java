/*
 * Binds the views of the fragment_pincode layout to typed final fields, so callers reach each view
 * without repeated lookups. Either inflate overload inflates the layout and hands the new root to
 * bind. bind looks up each required child by ID in a fixed order and builds the binding only when
 * every one is found; the first missing ID ends the search and is reported in a
 * NullPointerException. The root must itself be a KeyInputReadyFrameLayout, because bind casts it
 * and stores it twice, as the private root and as codeEntryContainer. All fields are set once in
 * the private constructor and never change afterwards.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

/**
 * Instances come only from bind, since the constructor is private, so every field is known to be
 * non-null once a binding exists.
 */
public final class FragmentPincodeBinding implements ViewBinding {
  /**
   * The inflated layout root returned by getRoot; it is the same object as codeEntryContainer, not
   * a separate view.
   */
  @NonNull
  private final KeyInputReadyFrameLayout rootView;

  /**
   * The ten digit buttons button0 to button9 are each bound to the view with the matching R.id
   * name, and all ten are required by bind.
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
  public final MaterialGlyphButton buttonDelete;

  /**
   * Six indicator buttons are bound in sequence from buttonIndicator1 to buttonIndicator6; like
   * the digits they are all required, so a layout that drops any one of them fails in bind.
   */
  @NonNull
  public final AppCompatButton buttonIndicator1;

  @NonNull
  public final AppCompatButton buttonIndicator2;

  @NonNull
  public final AppCompatButton buttonIndicator3;

  @NonNull
  public final AppCompatButton buttonIndicator4;

  @NonNull
  public final AppCompatButton buttonIndicator5;

  @NonNull
  public final AppCompatButton buttonIndicator6;

  /**
   * Not found by an ID lookup: bind fills this with the cast root, so it and getRoot refer to one
   * view.
   */
  @NonNull
  public final KeyInputReadyFrameLayout codeEntryContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only stores its arguments; bind has already checked each lookup for null, and it passes the
   * root in both the first and the codeEntryContainer positions.
   */
  private FragmentPincodeBinding(@NonNull KeyInputReadyFrameLayout rootView,
      @NonNull AppCompatButton button0, @NonNull AppCompatButton button1,
      @NonNull AppCompatButton button2, @NonNull AppCompatButton button3,
      @NonNull AppCompatButton button4, @NonNull AppCompatButton button5,
      @NonNull AppCompatButton button6, @NonNull AppCompatButton button7,
      @NonNull AppCompatButton button8, @NonNull AppCompatButton button9,
      @NonNull MaterialGlyphButton buttonDelete, @NonNull AppCompatButton buttonIndicator1,
      @NonNull AppCompatButton buttonIndicator2, @NonNull AppCompatButton buttonIndicator3,
      @NonNull AppCompatButton buttonIndicator4, @NonNull AppCompatButton buttonIndicator5,
      @NonNull AppCompatButton buttonIndicator6, @NonNull KeyInputReadyFrameLayout codeEntryContainer,
      @NonNull LinearLayout container, @NonNull LinearLayout indicator,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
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
    this.buttonDelete = buttonDelete;
    this.buttonIndicator1 = buttonIndicator1;
    this.buttonIndicator2 = buttonIndicator2;
    this.buttonIndicator3 = buttonIndicator3;
    this.buttonIndicator4 = buttonIndicator4;
    this.buttonIndicator5 = buttonIndicator5;
    this.buttonIndicator6 = buttonIndicator6;
    this.codeEntryContainer = codeEntryContainer;
    this.container = container;
    this.indicator = indicator;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public KeyInputReadyFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPincodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPincodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root rather than the parent;
    // the parent is still passed so it can supply the root's layout params.
    View root = inflater.inflate(R.layout.fragment_pincode, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPincodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each step sets id before searching, so after a break id holds the first ID not found, in the
    // order button0 through textViewTitle, and views later in that order are not checked.
    missingId: {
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

      id = R.id.buttonDelete;
      MaterialGlyphButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonIndicator1;
      AppCompatButton buttonIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator1 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator2;
      AppCompatButton buttonIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator2 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator3;
      AppCompatButton buttonIndicator3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator3 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator4;
      AppCompatButton buttonIndicator4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator4 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator5;
      AppCompatButton buttonIndicator5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator5 == null) {
        break missingId;
      }

      id = R.id.buttonIndicator6;
      AppCompatButton buttonIndicator6 = ViewBindings.findChildViewById(rootView, id);
      if (buttonIndicator6 == null) {
        break missingId;
      }

      // The root is cast rather than looked up by ID; a root of any other type throws
      // ClassCastException here, but only after the seventeen earlier lookups have succeeded, so a
      // missing button is reported first.
      KeyInputReadyFrameLayout codeEntryContainer = (KeyInputReadyFrameLayout) rootView;

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the root goes in twice, once as the
      // root and once as codeEntryContainer.
      return new FragmentPincodeBinding(codeEntryContainer, button0, button1,
          button2, button3, button4, button5, button6, button7, button8, button9, buttonDelete,
          buttonIndicator1, buttonIndicator2, buttonIndicator3, buttonIndicator4, buttonIndicator5,
          buttonIndicator6, codeEntryContainer, container, indicator, textViewTitle);
    }
    // getResourceName turns the integer ID into its full resource name, so the message names the
    // missing view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
