/*
 * Binds the popup_printers_menu layout: a ScrollView root and four AppCompatButton children.
 * inflate creates the tree with attachToRoot false, optionally adds it to the given parent, and
 * passes the root to bind. bind finds each button by id and constructs the object only once all
 * four exist, otherwise it throws naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class PopupPrintersMenuBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type directly.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton addManually;

  @NonNull
  public final AppCompatButton discoverPrinters;

  @NonNull
  public final AppCompatButton discoverSettings;

  @NonNull
  public final AppCompatButton stopDiscoverPrinters;

  /**
   * Private; called only from bind after every button has been found.
   */
  private PopupPrintersMenuBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton addManually, @NonNull AppCompatButton discoverPrinters,
      @NonNull AppCompatButton discoverSettings,
      @NonNull AppCompatButton stopDiscoverPrinters) {
    this.rootView = rootView;
    this.addManually = addManually;
    this.discoverPrinters = discoverPrinters;
    this.discoverSettings = discoverSettings;
    this.stopDiscoverPrinters = stopDiscoverPrinters;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPrintersMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPrintersMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root is returned; a true attachToParent then
    // calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.popup_printers_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPrintersMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order add_manually, discover_printers, discover_settings,
    // stop_discover_printers; if, say, discover_settings is absent, id is left at
    // R.id.discover_settings and that name goes into the exception.
    missingId: {
      id = R.id.add_manually;
      AppCompatButton addManually = ViewBindings.findChildViewById(rootView, id);
      if (addManually == null) {
        break missingId;
      }

      id = R.id.discover_printers;
      AppCompatButton discoverPrinters = ViewBindings.findChildViewById(rootView, id);
      if (discoverPrinters == null) {
        break missingId;
      }

      id = R.id.discover_settings;
      AppCompatButton discoverSettings = ViewBindings.findChildViewById(rootView, id);
      if (discoverSettings == null) {
        break missingId;
      }

      id = R.id.stop_discover_printers;
      AppCompatButton stopDiscoverPrinters = ViewBindings.findChildViewById(rootView, id);
      if (stopDiscoverPrinters == null) {
        break missingId;
      }

      // The ScrollView cast is reached only after all four lookups succeed, so a wrong root type
      // shows up as ClassCastException, not as a missing view.
      return new PopupPrintersMenuBinding((ScrollView) rootView, addManually, discoverPrinters,
          discoverSettings, stopDiscoverPrinters);
    }
    // Resolves the failing id to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
