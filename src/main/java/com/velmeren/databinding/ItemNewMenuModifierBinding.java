/*
 * Keeps direct references to the views of the item_new_menu_modifier layout, so callers can reach
 * them without looking each one up again. Both inflate methods end in bind, and callers may also
 * pass an already inflated root to bind directly. bind looks up the nineteen required child ids in
 * a fixed order. It either builds the binding from the root plus every view it found, or it throws
 * an exception that names the first id it could not find. After construction every field is final
 * and refers to the same view for the life of the object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;
import com.velmeren.UI.Shared.Controls.GlyphRadioButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Implements ViewBinding so that generic code can call getRoot() without knowing which layout this
 * is; each public field holds a view found under that root.
 */
public final class ItemNewMenuModifierBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View buttonColor;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final MaterialGlyphView infoButton;

  @NonNull
  public final MaterialGlyphView minusButton;

  /**
   * A Volley NetworkImageView, so the image is set through that library's API rather than a plain
   * ImageView call.
   */
  @NonNull
  public final NetworkImageView modifierImage;

  /**
   * Declared as MaterialGlyphView rather than TextView, so code that uses it must work with that
   * type.
   */
  @NonNull
  public final MaterialGlyphView optionTextView;

  /**
   * Nothing in this class links the three GlyphRadioButton fields; any rule about which side is
   * selected lives outside it.
   */
  @NonNull
  public final GlyphRadioButton pizzaSideLeft;

  @NonNull
  public final GlyphRadioButton pizzaSideRight;

  @NonNull
  public final GlyphRadioButton pizzaSideWhole;

  @NonNull
  public final LinearLayout pizzaSidesContainer;

  @NonNull
  public final MaterialGlyphView plusButton;

  @NonNull
  public final TextView quantityTextView;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final FA6GlyphButton unavailableInStoreIcon;

  @NonNull
  public final FA6GlyphButton unavailableOnlineIcon;

  /**
   * Private, so bind is the only way to get an instance, and every instance has passed all of
   * bind's null checks. The parameter order must match the argument order of the call in bind.
   */
  private ItemNewMenuModifierBinding(@NonNull LinearLayout rootView, @NonNull View buttonColor,
      @NonNull LinearLayout buttonsContainer, @NonNull RelativeLayout contentContainer,
      @NonNull TextView descriptionTextView, @NonNull TextView detailTextView,
      @NonNull MaterialGlyphView infoButton, @NonNull MaterialGlyphView minusButton,
      @NonNull NetworkImageView modifierImage, @NonNull MaterialGlyphView optionTextView,
      @NonNull GlyphRadioButton pizzaSideLeft, @NonNull GlyphRadioButton pizzaSideRight,
      @NonNull GlyphRadioButton pizzaSideWhole, @NonNull LinearLayout pizzaSidesContainer,
      @NonNull MaterialGlyphView plusButton, @NonNull TextView quantityTextView,
      @NonNull LinearLayout textContainer, @NonNull TextView titleTextView,
      @NonNull FA6GlyphButton unavailableInStoreIcon, @NonNull FA6GlyphButton unavailableOnlineIcon) {
    this.rootView = rootView;
    this.buttonColor = buttonColor;
    this.buttonsContainer = buttonsContainer;
    this.contentContainer = contentContainer;
    this.descriptionTextView = descriptionTextView;
    this.detailTextView = detailTextView;
    this.infoButton = infoButton;
    this.minusButton = minusButton;
    this.modifierImage = modifierImage;
    this.optionTextView = optionTextView;
    this.pizzaSideLeft = pizzaSideLeft;
    this.pizzaSideRight = pizzaSideRight;
    this.pizzaSideWhole = pizzaSideWhole;
    this.pizzaSidesContainer = pizzaSidesContainer;
    this.plusButton = plusButton;
    this.quantityTextView = quantityTextView;
    this.textContainer = textContainer;
    this.titleTextView = titleTextView;
    this.unavailableInStoreIcon = unavailableInStoreIcon;
    this.unavailableOnlineIcon = unavailableOnlineIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, so layout changes made through it
    // show up in the live view tree.
    return rootView;
  }

  @NonNull
  public static ItemNewMenuModifierBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's layout_ attributes into
    // LayoutParams, so the caller must give the root its own params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewMenuModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's LayoutParams are built for it. With false,
    // inflate returns the layout's own root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_new_menu_modifier, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, because addView is called on it here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewMenuModifierBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds the id
    // that failed and the lines after the block can report it.
    missingId: {
      id = R.id.button_color;
      // Lookups run in the order written and stop at the first null. If button_color is found but
      // buttons_container is not, id is left at R.id.buttons_container and no later id is tried.
      View buttonColor = ViewBindings.findChildViewById(rootView, id);
      if (buttonColor == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.detail_text_view;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.info_button;
      MaterialGlyphView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.minusButton;
      MaterialGlyphView minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.modifier_image;
      NetworkImageView modifierImage = ViewBindings.findChildViewById(rootView, id);
      if (modifierImage == null) {
        break missingId;
      }

      id = R.id.optionTextView;
      MaterialGlyphView optionTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionTextView == null) {
        break missingId;
      }

      id = R.id.pizza_side_left;
      GlyphRadioButton pizzaSideLeft = ViewBindings.findChildViewById(rootView, id);
      if (pizzaSideLeft == null) {
        break missingId;
      }

      id = R.id.pizza_side_right;
      GlyphRadioButton pizzaSideRight = ViewBindings.findChildViewById(rootView, id);
      if (pizzaSideRight == null) {
        break missingId;
      }

      id = R.id.pizza_side_whole;
      GlyphRadioButton pizzaSideWhole = ViewBindings.findChildViewById(rootView, id);
      if (pizzaSideWhole == null) {
        break missingId;
      }

      id = R.id.pizza_sides_container;
      LinearLayout pizzaSidesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pizzaSidesContainer == null) {
        break missingId;
      }

      id = R.id.plusButton;
      MaterialGlyphView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.unavailableInStoreIcon;
      FA6GlyphButton unavailableInStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (unavailableInStoreIcon == null) {
        break missingId;
      }

      id = R.id.unavailableOnlineIcon;
      FA6GlyphButton unavailableOnlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (unavailableOnlineIcon == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast needs the layout root to be a
      // LinearLayout; any other root type throws ClassCastException here.
      return new ItemNewMenuModifierBinding((LinearLayout) rootView, buttonColor, buttonsContainer,
          contentContainer, descriptionTextView, detailTextView, infoButton, minusButton,
          modifierImage, optionTextView, pizzaSideLeft, pizzaSideRight, pizzaSideWhole,
          pizzaSidesContainer, plusButton, quantityTextView, textContainer, titleTextView,
          unavailableInStoreIcon, unavailableOnlineIcon);
    }
    // getResourceName gives a string of the form package:id/entry, so a missing buttons_container
    // is reported with an entry of buttons_container rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
