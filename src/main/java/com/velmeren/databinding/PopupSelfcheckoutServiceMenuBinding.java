/*
 * Binds the popup_selfcheckout_service_menu layout: a LinearLayout root with four AppCompatButton
 * children. The inflate overloads create the view tree and pass its root to bind, which finds each
 * button by id and calls the private constructor only once all four are present. The root is
 * exposed through getRoot and the buttons as public final fields.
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

public final class PopupSelfcheckoutServiceMenuBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton exitButton;

  @NonNull
  public final AppCompatButton replaceBillAcceptorButton;

  @NonNull
  public final AppCompatButton replaceBillDispenserButton;

  @NonNull
  public final AppCompatButton replaceCoinsDispenserButton;

  /**
   * Private; bind is its only caller and has already checked all four buttons for null.
   */
  private PopupSelfcheckoutServiceMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton exitButton, @NonNull AppCompatButton replaceBillAcceptorButton,
      @NonNull AppCompatButton replaceBillDispenserButton,
      @NonNull AppCompatButton replaceCoinsDispenserButton) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.replaceBillAcceptorButton = replaceBillAcceptorButton;
    this.replaceBillDispenserButton = replaceBillDispenserButton;
    this.replaceCoinsDispenserButton = replaceCoinsDispenserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSelfcheckoutServiceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelfcheckoutServiceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root; when attachToParent is
    // true it is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.popup_selfcheckout_service_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSelfcheckoutServiceMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order exit_button, replaceBillAcceptor_button,
    // replaceBillDispenser_button, replaceCoinsDispenser_button, each id used exactly as spelled
    // in the layout; the first missing one breaks out with id set to it.
    missingId: {
      id = R.id.exit_button;
      AppCompatButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.replaceBillAcceptor_button;
      AppCompatButton replaceBillAcceptorButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceBillAcceptorButton == null) {
        break missingId;
      }

      id = R.id.replaceBillDispenser_button;
      AppCompatButton replaceBillDispenserButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceBillDispenserButton == null) {
        break missingId;
      }

      id = R.id.replaceCoinsDispenser_button;
      AppCompatButton replaceCoinsDispenserButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceCoinsDispenserButton == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups succeed, so a wrong root type
      // surfaces as ClassCastException rather than a missing-view error.
      return new PopupSelfcheckoutServiceMenuBinding((LinearLayout) rootView, exitButton,
          replaceBillAcceptorButton, replaceBillDispenserButton, replaceCoinsDispenserButton);
    }
    // Resolves the failing id to its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
