/*
 * Binds the reader-settings layout to five typed final fields: a LinearLayout holding a setup
 * button and image, a progress bar with its status title, and a reassign button. Either inflate
 * overload inflates the layout unattached, optionally adds it to parent, and calls bind; bind also
 * accepts a view inflated elsewhere. bind looks the five children up in declaration order and
 * throws NullPointerException naming the first id it cannot find. A returned binding therefore has
 * every field set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentAdyenReaderSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button adyenReaderSetupButton;

  @NonNull
  public final ImageView adyenReaderSetupImage;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final TextView progressStatusTitle;

  @NonNull
  public final Button reassignPaymentDeviceButton;

  /**
   * Private: only bind calls it, after every lookup has passed its null check, so callers need no
   * null checks on these fields.
   */
  private FragmentAdyenReaderSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button adyenReaderSetupButton, @NonNull ImageView adyenReaderSetupImage,
      @NonNull ProgressBar progressIndicator, @NonNull TextView progressStatusTitle,
      @NonNull Button reassignPaymentDeviceButton) {
    this.rootView = rootView;
    this.adyenReaderSetupButton = adyenReaderSetupButton;
    this.adyenReaderSetupImage = adyenReaderSetupImage;
    this.progressIndicator = progressIndicator;
    this.progressStatusTitle = progressStatusTitle;
    this.reassignPaymentDeviceButton = reassignPaymentDeviceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdyenReaderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdyenReaderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's root rather than parent; a
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_adyen_reader_settings, parent, false);
    // With attachToParent true, parent must be non-null; the single-argument overload always
    // passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the root even when it was just added to parent, so a missing id throws
    // after attachment has happened.
    return bind(root);
  }

  @NonNull
  public static FragmentAdyenReaderSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // A failed lookup breaks out of this block to the throw. When several ids are missing, only
    // the earliest checked is named, with the setup button id checked first.
    missingId: {
      id = R.id.adyenReaderSetupButton;
      Button adyenReaderSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (adyenReaderSetupButton == null) {
        break missingId;
      }

      id = R.id.adyenReaderSetupImage;
      ImageView adyenReaderSetupImage = ViewBindings.findChildViewById(rootView, id);
      if (adyenReaderSetupImage == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressStatusTitle;
      TextView progressStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressStatusTitle == null) {
        break missingId;
      }

      id = R.id.reassignPaymentDeviceButton;
      Button reassignPaymentDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (reassignPaymentDeviceButton == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; the cast fails with ClassCastException only after all
      // five children were found.
      return new FragmentAdyenReaderSettingsBinding((LinearLayout) rootView,
          adyenReaderSetupButton, adyenReaderSetupImage, progressIndicator, progressStatusTitle,
          reassignPaymentDeviceButton);
    }
    // getResourceName expands the int id into its full resource name, for example one ending in
    // id/progressIndicator, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
