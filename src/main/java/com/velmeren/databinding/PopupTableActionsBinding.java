/*
 * Gives typed access to the five buttons of the table-actions popup: change server, clear order,
 * clear table, merge table and transfer table. Both inflate overloads build the layout and pass
 * its root to bind. bind can also be called directly on a root that already exists. bind looks up
 * each button under that root and fills the final fields through the private constructor, or
 * throws if a button is absent, so a returned instance never holds a null button.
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

public final class PopupTableActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton changeServerButton;

  @NonNull
  public final AppCompatButton clearOrderButton;

  @NonNull
  public final AppCompatButton clearTableButton;

  @NonNull
  public final AppCompatButton mergeTableButton;

  @NonNull
  public final AppCompatButton transferTableButton;

  private PopupTableActionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton changeServerButton, @NonNull AppCompatButton clearOrderButton,
      @NonNull AppCompatButton clearTableButton, @NonNull AppCompatButton mergeTableButton,
      @NonNull AppCompatButton transferTableButton) {
    this.rootView = rootView;
    this.changeServerButton = changeServerButton;
    this.clearOrderButton = clearOrderButton;
    this.clearTableButton = clearTableButton;
    this.mergeTableButton = mergeTableButton;
    this.transferTableButton = transferTableButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTableActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout parameters come from no container,
    // and the caller must add the root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTableActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout parameters for the root; attaching happens
    // separately below, so passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.popup_table_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTableActionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so a break reports exactly the view that was not found.
    // Lookups run in the order shown: if clear_order_button and merge_table_button are both
    // absent, only clear_order_button is named and the later ids are never checked.
    missingId: {
      id = R.id.change_server_button;
      AppCompatButton changeServerButton = ViewBindings.findChildViewById(rootView, id);
      if (changeServerButton == null) {
        break missingId;
      }

      id = R.id.clear_order_button;
      AppCompatButton clearOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (clearOrderButton == null) {
        break missingId;
      }

      id = R.id.clear_table_button;
      AppCompatButton clearTableButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTableButton == null) {
        break missingId;
      }

      id = R.id.merge_table_button;
      AppCompatButton mergeTableButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeTableButton == null) {
        break missingId;
      }

      id = R.id.transfer_table_button;
      AppCompatButton transferTableButton = ViewBindings.findChildViewById(rootView, id);
      if (transferTableButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound tree is not a LinearLayout, even when
      // all five buttons were found.
      return new PopupTableActionsBinding((LinearLayout) rootView, changeServerButton,
          clearOrderButton, clearTableButton, mergeTableButton, transferTableButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
