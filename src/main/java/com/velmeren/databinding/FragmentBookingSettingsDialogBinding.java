/*
 * Binds the settings dialog layout: a LinearLayout root with one required FrameLayout child that
 * bind finds by id. Both inflate overloads funnel into bind, which throws if the container is
 * missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBookingSettingsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null after construction, because bind throws before building a binding without it.
   */
  @NonNull
  public final FrameLayout settingNavigationContainer;

  private FragmentBookingSettingsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout settingNavigationContainer) {
    this.rootView = rootView;
    this.settingNavigationContainer = settingNavigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingSettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_booking_settings_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingSettingsDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.setting_navigation_container;
      FrameLayout settingNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingNavigationContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new FragmentBookingSettingsDialogBinding((LinearLayout) rootView,
          settingNavigationContainer);
    }
    // Reached only through the break, so id names setting_navigation_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
