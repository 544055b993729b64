/*
 * Binds the fragment_settings layout, whose root may be any View, to two FrameLayout containers
 * and an optional separator. inflate creates the views and hands the root to bind, which returns
 * an instance only when both containers are present and accepts the layout with or without the
 * separator.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null whenever the inflated layout has no view with the separator id, since bind stores the
   * lookup result unchecked.
   */
  @Nullable
  public final View separator;

  @NonNull
  public final FrameLayout settingsDetailContainer;

  @NonNull
  public final FrameLayout settingsMasterContainer;

  private FragmentSettingsBinding(@NonNull View rootView, @Nullable View separator,
      @NonNull FrameLayout settingsDetailContainer,
      @NonNull FrameLayout settingsMasterContainer) {
    this.rootView = rootView;
    this.separator = separator;
    this.settingsDetailContainer = settingsDetailContainer;
    this.settingsMasterContainer = settingsMasterContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; addView below does the attaching, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // On the first missing required view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.separator;
      // No null check follows, so a missing separator does not break out and the binding is built
      // with separator null; id is overwritten next, so an error message never names the
      // separator.
      View separator = ViewBindings.findChildViewById(rootView, id);

      id = R.id.settings_detail_container;
      FrameLayout settingsDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsDetailContainer == null) {
        break missingId;
      }

      id = R.id.settings_master_container;
      FrameLayout settingsMasterContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsMasterContainer == null) {
        break missingId;
      }

      // rootView is passed without a cast because the root field is a plain View, so any root type
      // is accepted.
      return new FragmentSettingsBinding(rootView, separator, settingsDetailContainer,
          settingsMasterContainer);
    }
    // Example: if settings_master_container is absent, the detail container lookup passes, id
    // holds the master container's id, and the message ends with ":id/settings_master_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
