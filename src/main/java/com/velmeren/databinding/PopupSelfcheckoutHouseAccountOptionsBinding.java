/*
 * Binds the popup_selfcheckout_house_account_options layout: a LinearLayout root with seven
 * AppCompatButton children. The inflate overloads build the tree, optionally add it to a parent,
 * and pass the root to bind. bind looks up each button by id in a fixed order and constructs the
 * object only when all seven are found; otherwise it throws a NullPointerException naming the
 * first missing id.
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

public final class PopupSelfcheckoutHouseAccountOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button field is final, assigned once in the constructor, and never null on a constructed
   * instance.
   */
  @NonNull
  public final AppCompatButton changePinButton;

  @NonNull
  public final AppCompatButton checkButton;

  @NonNull
  public final AppCompatButton exitButton;

  @NonNull
  public final AppCompatButton forgotButton;

  @NonNull
  public final AppCompatButton loadButton;

  @NonNull
  public final AppCompatButton openButton;

  @NonNull
  public final AppCompatButton updateButton;

  /**
   * Private, so instances exist only after bind has found every button.
   */
  private PopupSelfcheckoutHouseAccountOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton changePinButton, @NonNull AppCompatButton checkButton,
      @NonNull AppCompatButton exitButton, @NonNull AppCompatButton forgotButton,
      @NonNull AppCompatButton loadButton, @NonNull AppCompatButton openButton,
      @NonNull AppCompatButton updateButton) {
    this.rootView = rootView;
    this.changePinButton = changePinButton;
    this.checkButton = checkButton;
    this.exitButton = exitButton;
    this.forgotButton = forgotButton;
    this.loadButton = loadButton;
    this.openButton = openButton;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSelfcheckoutHouseAccountOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelfcheckoutHouseAccountOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root itself is returned; attaching happens below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_selfcheckout_house_account_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSelfcheckoutHouseAccountOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order change_pin_button, check_button, exit_button, forgot_button,
    // load_button, open_button, update_button; the first one that returns null breaks out with id
    // set to that view's id.
    missingId: {
      id = R.id.change_pin_button;
      AppCompatButton changePinButton = ViewBindings.findChildViewById(rootView, id);
      if (changePinButton == null) {
        break missingId;
      }

      id = R.id.check_button;
      AppCompatButton checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.exit_button;
      // exit_button and update_button are also looked up by PopupInfoBinding; because the search
      // runs only below this rootView, the shared ids do not interfere between the two layouts.
      AppCompatButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.forgot_button;
      AppCompatButton forgotButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotButton == null) {
        break missingId;
      }

      id = R.id.load_button;
      AppCompatButton loadButton = ViewBindings.findChildViewById(rootView, id);
      if (loadButton == null) {
        break missingId;
      }

      id = R.id.open_button;
      AppCompatButton openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      AppCompatButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast then requires the root to be a
      // LinearLayout.
      return new PopupSelfcheckoutHouseAccountOptionsBinding((LinearLayout) rootView, changePinButton,
          checkButton, exitButton, forgotButton, loadButton, openButton, updateButton);
    }
    // Converts the failing id to its resource name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
