/*
 * Binds the send-notification layout, storing five required children under a LinearLayout root in
 * final public fields after finding them by id in a fixed order. inflate inflates the layout and
 * hands the root to bind. bind either returns a complete binding or throws naming the first absent
 * id, so no field is ever null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentBookingSendNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by lookup, so it is a descendant of the root and a different object from rootView.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView messageInfoTextView;

  @NonNull
  public final TextInputFormItem messageTextItem;

  /**
   * phonesOptionItem and templatesOptionItem share a type, so only their ids tell them apart;
   * swapping the ids in the layout would bind them the other way round without any error.
   */
  @NonNull
  public final OptionFormItem phonesOptionItem;

  @NonNull
  public final OptionFormItem templatesOptionItem;

  private FragmentBookingSendNotificationBinding(@NonNull LinearLayout rootView, @NonNull Form form,
      @NonNull TextView messageInfoTextView, @NonNull TextInputFormItem messageTextItem,
      @NonNull OptionFormItem phonesOptionItem, @NonNull OptionFormItem templatesOptionItem) {
    this.rootView = rootView;
    this.form = form;
    this.messageInfoTextView = messageInfoTextView;
    this.messageTextItem = messageTextItem;
    this.phonesOptionItem = phonesOptionItem;
    this.templatesOptionItem = templatesOptionItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingSendNotificationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingSendNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The addView below does the attaching
    // instead, so bind always gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_booking_send_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingSendNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break carries the id that failed. Example: if
    // phones_option_item is missing, form, message_info_text_view and message_text_item are found
    // first, and the exception names phones_option_item.
    missingId: {
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.message_info_text_view;
      TextView messageInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageInfoTextView == null) {
        break missingId;
      }

      id = R.id.message_text_item;
      TextInputFormItem messageTextItem = ViewBindings.findChildViewById(rootView, id);
      if (messageTextItem == null) {
        break missingId;
      }

      id = R.id.phones_option_item;
      OptionFormItem phonesOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (phonesOptionItem == null) {
        break missingId;
      }

      id = R.id.templates_option_item;
      OptionFormItem templatesOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (templatesOptionItem == null) {
        break missingId;
      }

      return new FragmentBookingSendNotificationBinding((LinearLayout) rootView, form,
          messageInfoTextView, messageTextItem, phonesOptionItem, templatesOptionItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
