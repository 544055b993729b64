/*
 * Wraps the view tree inflated from R.layout.fragment_detail_messages and exposes its
 * ConstraintLayout root and eighteen child views as final fields. Callers either inflate a new
 * tree through one of the two inflate overloads, which both end in bind, or call bind directly on
 * a tree they already hold. bind looks up every child by ID in a fixed order and builds the object
 * only when all of them are found, so a constructed binding never holds a null view; otherwise it
 * throws. The fields are set once in the private constructor and refer to the live views in the
 * tree, so changes made through them show on screen.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

/**
 * Instances come only from bind, because the constructor is private; the class holds references
 * and keeps no other state.
 */
public final class FragmentDetailMessagesBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; typed as ConstraintLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView chatStatusTextView;

  @NonNull
  public final AppCompatButton customerNameButton;

  @NonNull
  public final MaterialGlyphButton materialGlyphSendButton;

  @NonNull
  public final MaterialGlyphButton materialGlyphSmsTemplateButton;

  @NonNull
  public final TextView messageCharacterCounter;

  @NonNull
  public final TextView messageHelperText;

  @NonNull
  public final TextView messageInfoTextView;

  @NonNull
  public final TextInputEditText messageInputText;

  @NonNull
  public final OptionFormItem messageTypeItem;

  @NonNull
  public final LinearLayout messagesLayout;

  @NonNull
  public final ScrollView messagesScrollView;

  @NonNull
  public final LinearLayout pickersLayout;

  @NonNull
  public final FontAwesomeGlyphView pinButton;

  @NonNull
  public final TextView sendToTextView;

  @NonNull
  public final LinearLayout templateLayout;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView unsubscribeTextView;

  /**
   * Only stores its arguments; bind has already checked each child for null, so no checks are
   * repeated here.
   */
  private FragmentDetailMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull TextView chatStatusTextView,
      @NonNull AppCompatButton customerNameButton,
      @NonNull MaterialGlyphButton materialGlyphSendButton,
      @NonNull MaterialGlyphButton materialGlyphSmsTemplateButton,
      @NonNull TextView messageCharacterCounter, @NonNull TextView messageHelperText,
      @NonNull TextView messageInfoTextView, @NonNull TextInputEditText messageInputText,
      @NonNull OptionFormItem messageTypeItem, @NonNull LinearLayout messagesLayout,
      @NonNull ScrollView messagesScrollView, @NonNull LinearLayout pickersLayout,
      @NonNull FontAwesomeGlyphView pinButton, @NonNull TextView sendToTextView,
      @NonNull LinearLayout templateLayout, @NonNull TextInputLayout textInputLayout,
      @NonNull TextView unsubscribeTextView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.chatStatusTextView = chatStatusTextView;
    this.customerNameButton = customerNameButton;
    this.materialGlyphSendButton = materialGlyphSendButton;
    this.materialGlyphSmsTemplateButton = materialGlyphSmsTemplateButton;
    this.messageCharacterCounter = messageCharacterCounter;
    this.messageHelperText = messageHelperText;
    this.messageInfoTextView = messageInfoTextView;
    this.messageInputText = messageInputText;
    this.messageTypeItem = messageTypeItem;
    this.messagesLayout = messagesLayout;
    this.messagesScrollView = messagesScrollView;
    this.pickersLayout = pickersLayout;
    this.pinButton = pinButton;
    this.sendToTextView = sendToTextView;
    this.templateLayout = templateLayout;
    this.textInputLayout = textInputLayout;
    this.unsubscribeTextView = unsubscribeTextView;
  }

  /**
   * Returns the exact view that bind received, typed as the layout's root class.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout params written on the root in XML are not
   * applied until the root is added to a parent.
   */
  @NonNull
  public static FragmentDetailMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentDetailMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attaching is asked for: passing the parent lets it build
    // layout params of the parent's type for the root, and adding the view by hand keeps the
    // return value as the inflated root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_detail_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each child in the order below and stops at the first one missing; a root that is not a
   * ConstraintLayout fails with ClassCastException at the final cast, after all lookups have
   * passed.
   */
  @NonNull
  public static FragmentDetailMessagesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so on a miss id already names the view that failed.
      id = R.id.bottom_layout;
      // The typed result is an unchecked cast, so an ID carried by a view of another class
      // surfaces as ClassCastException here rather than taking the null path.
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chat_status_textView;
      TextView chatStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatStatusTextView == null) {
        break missingId;
      }

      id = R.id.customer_name_button;
      AppCompatButton customerNameButton = ViewBindings.findChildViewById(rootView, id);
      if (customerNameButton == null) {
        break missingId;
      }

      id = R.id.materialGlyphSendButton;
      MaterialGlyphButton materialGlyphSendButton = ViewBindings.findChildViewById(rootView, id);
      if (materialGlyphSendButton == null) {
        break missingId;
      }

      id = R.id.materialGlyphSmsTemplateButton;
      MaterialGlyphButton materialGlyphSmsTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (materialGlyphSmsTemplateButton == null) {
        break missingId;
      }

      id = R.id.message_character_counter;
      TextView messageCharacterCounter = ViewBindings.findChildViewById(rootView, id);
      if (messageCharacterCounter == null) {
        break missingId;
      }

      id = R.id.message_helper_text;
      TextView messageHelperText = ViewBindings.findChildViewById(rootView, id);
      if (messageHelperText == null) {
        break missingId;
      }

      id = R.id.message_info_text_view;
      TextView messageInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageInfoTextView == null) {
        break missingId;
      }

      id = R.id.message_Input_Text;
      TextInputEditText messageInputText = ViewBindings.findChildViewById(rootView, id);
      if (messageInputText == null) {
        break missingId;
      }

      id = R.id.message_type_item;
      OptionFormItem messageTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (messageTypeItem == null) {
        break missingId;
      }

      id = R.id.messages_layout;
      LinearLayout messagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesLayout == null) {
        break missingId;
      }

      id = R.id.messages_scroll_view;
      ScrollView messagesScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messagesScrollView == null) {
        break missingId;
      }

      id = R.id.pickers_layout;
      LinearLayout pickersLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickersLayout == null) {
        break missingId;
      }

      id = R.id.pin_button;
      FontAwesomeGlyphView pinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinButton == null) {
        break missingId;
      }

      id = R.id.send_to_text_view;
      TextView sendToTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendToTextView == null) {
        break missingId;
      }

      id = R.id.template_layout;
      LinearLayout templateLayout = ViewBindings.findChildViewById(rootView, id);
      if (templateLayout == null) {
        break missingId;
      }

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.unsubscribe_textView;
      TextView unsubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeTextView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view, so every field gets a non-null
      // value.
      return new FragmentDetailMessagesBinding((ConstraintLayout) rootView, bottomLayout,
          chatStatusTextView, customerNameButton, materialGlyphSendButton,
          materialGlyphSmsTemplateButton, messageCharacterCounter, messageHelperText,
          messageInfoTextView, messageInputText, messageTypeItem, messagesLayout, messagesScrollView,
          pickersLayout, pinButton, sendToTextView, templateLayout, textInputLayout,
          unsubscribeTextView);
    }
    // Turns the numeric ID left in id into its resource name; for example, if only
    // chat_status_textView is absent, the bottom_layout lookup passes, id ends as
    // R.id.chat_status_textView and the message ends with id/chat_status_textView.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as NullPointerException and never returned as null, so callers
    // never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
