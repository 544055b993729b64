/*
 * Binds the fragment_booking_addons layout, a ScrollView root with an add-addon button, a
 * LinearLayout container for addon rows and a Form, to typed final fields. inflate builds the tree
 * and passes its root to bind, which checks the three children in order and returns the holder
 * only when all are found. Rows placed in addonContainer later are not tracked by this holder.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;

public final class FragmentBookingAddonsBinding implements ViewBinding {
  /**
   * Exposed only via getRoot, which returns it as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton addAddon;

  @NonNull
  public final LinearLayout addonContainer;

  @NonNull
  public final Form form;

  private FragmentBookingAddonsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton addAddon, @NonNull LinearLayout addonContainer,
      @NonNull Form form) {
    this.rootView = rootView;
    this.addAddon = addAddon;
    this.addonContainer = addonContainer;
    this.form = form;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root for bind; attaching is
    // done by hand below, and that path needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_booking_addons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingAddonsBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.add_addon;
      AppCompatButton addAddon = ViewBindings.findChildViewById(rootView, id);
      if (addAddon == null) {
        break missingId;
      }

      id = R.id.addon_container;
      LinearLayout addonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonContainer == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      // rootView must be the layout's ScrollView root; a different root type fails the cast with
      // ClassCastException after all three lookups passed.
      return new FragmentBookingAddonsBinding((ScrollView) rootView, addAddon, addonContainer, form);
    }
    // id is the last value set before the break: with add_addon present but addon_container
    // absent, the message names addon_container and form is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
