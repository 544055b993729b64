/*
 * Inflates the split-item dialog layout and binds its title, item name, total quantity and error
 * text views, its two quantity form items and its confirm button to final fields. The inflate
 * overloads create the view tree and hand its root to bind, which looks up all seven children by
 * ID in a fixed order. The binding is built only when every lookup succeeds; otherwise a
 * NullPointerException names the first missing ID.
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
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;

public final class DialogSplitItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView itemNameTextView;

  /**
   * quantity1FormItem and quantity2FormItem have the same type but are resolved from separate IDs,
   * so each field points at its own child view.
   */
  @NonNull
  public final QuantityFormItem quantity1FormItem;

  @NonNull
  public final QuantityFormItem quantity2FormItem;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView totalQuantityTextView;

  private DialogSplitItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton confirmButton, @NonNull TextView errorTextView,
      @NonNull TextView itemNameTextView, @NonNull QuantityFormItem quantity1FormItem,
      @NonNull QuantityFormItem quantity2FormItem, @NonNull TextView titleTextView,
      @NonNull TextView totalQuantityTextView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.errorTextView = errorTextView;
    this.itemNameTextView = itemNameTextView;
    this.quantity1FormItem = quantity1FormItem;
    this.quantity2FormItem = quantity2FormItem;
    this.titleTextView = titleTextView;
    this.totalQuantityTextView = totalQuantityTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSplitItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the layout's root is inflated without parent-derived
    // LayoutParams and is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSplitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflating rather than by the inflater, so bind
    // receives the inflated root. A true flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.dialog_split_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSplitItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, and the labeled block is left on the first null result,
    // so the code after the block sees the ID of the view that was missing. For example, a layout
    // lacking errorTextView stops there and never checks itemNameTextView.
    missingId: {
      id = R.id.confirmButton;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.itemNameTextView;
      TextView itemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNameTextView == null) {
        break missingId;
      }

      id = R.id.quantity1FormItem;
      QuantityFormItem quantity1FormItem = ViewBindings.findChildViewById(rootView, id);
      if (quantity1FormItem == null) {
        break missingId;
      }

      id = R.id.quantity2FormItem;
      QuantityFormItem quantity2FormItem = ViewBindings.findChildViewById(rootView, id);
      if (quantity2FormItem == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.totalQuantityTextView;
      TextView totalQuantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalQuantityTextView == null) {
        break missingId;
      }

      return new DialogSplitItemBinding((LinearLayout) rootView, confirmButton, errorTextView,
          itemNameTextView, quantity1FormItem, quantity2FormItem, titleTextView,
          totalQuantityTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
