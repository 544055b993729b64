/*
 * Binds the item_of_orders_total_self_checkout layout, whose root is a RelativeLayout. The flow is
 * the same as the other bindings: inflate builds the tree, and bind looks up seven required
 * descendants by id. bind then stores them with the root in final fields, so callers can reach
 * each control directly without further lookups. If any view is absent, bind stops at the first
 * gap in its fixed lookup order and throws NullPointerException with that view's resource name, so
 * no holder ever has a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemOfOrdersTotalSelfCheckoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View colorMarkView;

  @NonNull
  public final MaterialGlyphButton refreshControl;

  @NonNull
  public final View sumSeparator;

  @NonNull
  public final SwitchCompat switchControl;

  @NonNull
  public final LinearLayout totalName;

  @NonNull
  public final TextView totalNameTextView;

  @NonNull
  public final TextView totalSumTextView;

  private ItemOfOrdersTotalSelfCheckoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View colorMarkView, @NonNull MaterialGlyphButton refreshControl,
      @NonNull View sumSeparator, @NonNull SwitchCompat switchControl,
      @NonNull LinearLayout totalName, @NonNull TextView totalNameTextView,
      @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.colorMarkView = colorMarkView;
    this.refreshControl = refreshControl;
    this.sumSeparator = sumSeparator;
    this.switchControl = switchControl;
    this.totalName = totalName;
    this.totalNameTextView = totalNameTextView;
    this.totalSumTextView = totalSumTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfOrdersTotalSelfCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrdersTotalSelfCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent's layout params but not attached, so bind receives the item
    // root. Manual attachment follows only when asked, and a null parent there makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_of_orders_total_self_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfOrdersTotalSelfCheckoutBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, which lets the code after the labeled
    // block report the exact missing view with a single throw.
    int id;
    missingId: {
      id = R.id.colorMarkView;
      View colorMarkView = ViewBindings.findChildViewById(rootView, id);
      if (colorMarkView == null) {
        break missingId;
      }

      // refresh_control and switch_control resolve to the same R.id constants used by
      // ItemOfOrdersTotalBinding. Ids are app-wide, and each lookup searches only under this
      // binding's root.
      id = R.id.refresh_control;
      MaterialGlyphButton refreshControl = ViewBindings.findChildViewById(rootView, id);
      if (refreshControl == null) {
        break missingId;
      }

      id = R.id.sumSeparator;
      View sumSeparator = ViewBindings.findChildViewById(rootView, id);
      if (sumSeparator == null) {
        break missingId;
      }

      id = R.id.switch_control;
      // The generic lookup casts the found view to SwitchCompat on assignment; a different view
      // class with this id throws ClassCastException.
      SwitchCompat switchControl = ViewBindings.findChildViewById(rootView, id);
      if (switchControl == null) {
        break missingId;
      }

      id = R.id.totalName;
      LinearLayout totalName = ViewBindings.findChildViewById(rootView, id);
      if (totalName == null) {
        break missingId;
      }

      id = R.id.totalNameTextView;
      TextView totalNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalNameTextView == null) {
        break missingId;
      }

      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; a different root type throws
      // ClassCastException even after all seven lookups succeed.
      return new ItemOfOrdersTotalSelfCheckoutBinding((RelativeLayout) rootView, colorMarkView,
          refreshControl, sumSeparator, switchControl, totalName, totalNameTextView,
          totalSumTextView);
    }
    // The resource name of the id recorded before the failed lookup becomes part of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
