/*
 * Binds the fragment_bluetooth_devices layout: a LinearLayout root with a switch form item, an
 * ICListView, a progress bar and a status text. Either inflate overload passes the inflated view
 * to bind. Bind finds the four children by id and returns a binding, or throws naming the first id
 * it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentBluetoothDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchFormItem bluetoothFormItem;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusTextView;

  private FragmentBluetoothDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem bluetoothFormItem, @NonNull ICListView listView,
      @NonNull ProgressBar progressBar, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.bluetoothFormItem = bluetoothFormItem;
    this.listView = listView;
    this.progressBar = progressBar;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBluetoothDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params; the addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bluetooth_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothDevicesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported after the block.
    int id;
    // Lookups stop at the first null, so with listView and statusTextView both absent only
    // listView is reported.
    missingId: {
      id = R.id.bluetoothFormItem;
      SwitchFormItem bluetoothFormItem = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothFormItem == null) {
        break missingId;
      }

      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The same progressBar id is bound in the payment layout; the lookup is scoped to this
      // rootView's descendants, so other layouts do not interfere.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new FragmentBluetoothDevicesBinding((LinearLayout) rootView, bluetoothFormItem,
          listView, progressBar, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
