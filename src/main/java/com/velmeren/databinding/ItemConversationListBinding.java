/*
 * Binds the item_conversation_list row, a RelativeLayout root with nine required child views. Five
 * are TextViews: contact name, phone, last send data, message badge and shared company name. The
 * rest are two glyph views, an ImageTextPlaceholderView and a FrameLayout. inflate creates the
 * tree detached, adds it to the parent only on request, and calls bind, which resolves the ids in
 * a fixed order. A missing id stops binding with a NullPointerException that names it; otherwise
 * the private constructor stores each view in a public final field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

/**
 * The fields mix three custom view classes with platform views, and each must match the class
 * declared in the layout, or bind fails with ClassCastException at the assignment.
 */
public final class ItemConversationListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView appointmentIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactPhone;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final FontAwesomeGlyphView iconPin;

  @NonNull
  public final TextView lastSendData;

  @NonNull
  public final TextView messageBadge;

  @NonNull
  public final TextView sharedCompanyName;

  /**
   * Private, so bind is the only way to get an instance, and it passes views already checked for
   * null.
   */
  private ItemConversationListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView appointmentIcon, @NonNull TextView contactName,
      @NonNull TextView contactPhone, @NonNull ImageTextPlaceholderView customerIcon,
      @NonNull FrameLayout iconLayout, @NonNull FontAwesomeGlyphView iconPin,
      @NonNull TextView lastSendData, @NonNull TextView messageBadge,
      @NonNull TextView sharedCompanyName) {
    this.rootView = rootView;
    this.appointmentIcon = appointmentIcon;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.customerIcon = customerIcon;
    this.iconLayout = iconLayout;
    this.iconPin = iconPin;
    this.lastSendData = lastSendData;
    this.messageBadge = messageBadge;
    this.sharedCompanyName = sharedCompanyName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation; the view is added to it only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ItemConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_conversation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order decides which id the error names, from appointment_icon first to
    // shared_company_name last; if customer_icon and message_badge were both absent, the message
    // would name customer_icon.
    missingId: {
      id = R.id.appointment_icon;
      MaterialGlyphView appointmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (appointmentIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon_pin;
      FontAwesomeGlyphView iconPin = ViewBindings.findChildViewById(rootView, id);
      if (iconPin == null) {
        break missingId;
      }

      id = R.id.last_send_data;
      TextView lastSendData = ViewBindings.findChildViewById(rootView, id);
      if (lastSendData == null) {
        break missingId;
      }

      id = R.id.message_badge;
      TextView messageBadge = ViewBindings.findChildViewById(rootView, id);
      if (messageBadge == null) {
        break missingId;
      }

      id = R.id.shared_company_name;
      TextView sharedCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (sharedCompanyName == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; all nine lookups have succeeded by this point.
      return new ItemConversationListBinding((RelativeLayout) rootView, appointmentIcon,
          contactName, contactPhone, customerIcon, iconLayout, iconPin, lastSendData, messageBadge,
          sharedCompanyName);
    }
    // The message joins the fixed prefix, via concat, to the full resource name of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
