/*
 * Gives typed access to the connect button, glyph icon and address text of the
 * item_customer_display_server_address layout. The inflate overloads pass the inflated root to
 * bind. bind resolves all three views and throws on the first one that is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemCustomerDisplayServerAddressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An AppCompatButton, so the layout element with connect_button must be that type or a subclass
   * of it.
   */
  @NonNull
  public final AppCompatButton connectButton;

  @NonNull
  public final MaterialGlyphView iconView;

  @NonNull
  public final TextView serverIpAddressTextView;

  private ItemCustomerDisplayServerAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton connectButton, @NonNull MaterialGlyphView iconView,
      @NonNull TextView serverIpAddressTextView) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.iconView = iconView;
    this.serverIpAddressTextView = serverIpAddressTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerDisplayServerAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerDisplayServerAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root rather than the parent; attaching is done
    // manually below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_display_server_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerDisplayServerAddressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id follows each lookup in turn, so it names the view that was missing when control leaves
    // this block through a break.
    missingId: {
      id = R.id.connect_button;
      AppCompatButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.icon_view;
      MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.server_ip_address_text_view;
      TextView serverIpAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (serverIpAddressTextView == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root cast throws ClassCastException if
      // the layout's top element is not a RelativeLayout.
      return new ItemCustomerDisplayServerAddressBinding((RelativeLayout) rootView, connectButton,
          iconView, serverIpAddressTextView);
    }
    // For example, if icon_view is missing, connect_button has already been found and the message
    // names icon_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
