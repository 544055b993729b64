/*
 * Wraps the popup_customer_menu layout: a ScrollView root, a LinearLayout menuItemsContainer and
 * sixteen AppCompatButton fields, one per menu action. bind resolves all seventeen children in a
 * fixed order, one id at a time, and builds the holder only when every lookup succeeds; otherwise
 * it throws, naming the first id not found. inflate creates the tree from the layout and calls
 * bind. Callers therefore get either a fully populated holder or an exception, never a partly
 * filled one.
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

public final class PopupCustomerMenuBinding implements ViewBinding {
  /**
   * The scrolling root; getRoot returns it typed as ScrollView, and bind casts the given view to
   * that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton addAppointment;

  @NonNull
  public final AppCompatButton addCardOnFile;

  @NonNull
  public final AppCompatButton addFamilyBooking;

  @NonNull
  public final AppCompatButton addMoney;

  @NonNull
  public final AppCompatButton addNote;

  @NonNull
  public final AppCompatButton addRewards;

  @NonNull
  public final AppCompatButton addStoreCredit;

  @NonNull
  public final AppCompatButton addSubContact;

  @NonNull
  public final AppCompatButton astroProfile;

  @NonNull
  public final AppCompatButton depositHistory;

  @NonNull
  public final AppCompatButton editProfile;

  @NonNull
  public final AppCompatButton makeSale;

  /**
   * The only child that is not a button; it is looked up and checked like the buttons, between
   * make_sale and register_pet_tag.
   */
  @NonNull
  public final LinearLayout menuItemsContainer;

  @NonNull
  public final AppCompatButton registerPetTag;

  @NonNull
  public final AppCompatButton sendMessage;

  @NonNull
  public final AppCompatButton subscription;

  @NonNull
  public final AppCompatButton viewWaiver;

  /**
   * Private, so every field is guaranteed non-null: bind passes values only after checking all of
   * them. Argument order must match the call in bind, because most parameters share one type and a
   * swap would compile silently.
   */
  private PopupCustomerMenuBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton addAppointment, @NonNull AppCompatButton addCardOnFile,
      @NonNull AppCompatButton addFamilyBooking, @NonNull AppCompatButton addMoney,
      @NonNull AppCompatButton addNote, @NonNull AppCompatButton addRewards,
      @NonNull AppCompatButton addStoreCredit, @NonNull AppCompatButton addSubContact,
      @NonNull AppCompatButton astroProfile, @NonNull AppCompatButton depositHistory,
      @NonNull AppCompatButton editProfile, @NonNull AppCompatButton makeSale,
      @NonNull LinearLayout menuItemsContainer, @NonNull AppCompatButton registerPetTag,
      @NonNull AppCompatButton sendMessage, @NonNull AppCompatButton subscription,
      @NonNull AppCompatButton viewWaiver) {
    this.rootView = rootView;
    this.addAppointment = addAppointment;
    this.addCardOnFile = addCardOnFile;
    this.addFamilyBooking = addFamilyBooking;
    this.addMoney = addMoney;
    this.addNote = addNote;
    this.addRewards = addRewards;
    this.addStoreCredit = addStoreCredit;
    this.addSubContact = addSubContact;
    this.astroProfile = astroProfile;
    this.depositHistory = depositHistory;
    this.editProfile = editProfile;
    this.makeSale = makeSale;
    this.menuItemsContainer = menuItemsContainer;
    this.registerPetTag = registerPetTag;
    this.sendMessage = sendMessage;
    this.subscription = subscription;
    this.viewWaiver = viewWaiver;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCustomerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attach, giving a detached root with no layout
    // params supplied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCustomerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attachToParent is true, so that inflate returns the layout's
    // ScrollView root instead of the parent. The later addView does the attaching and then
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.popup_customer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCustomerMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // Checked in a fixed order. For example, if add_money is absent, the three lookups before it
      // succeed, id is set to the add_money id, and the null check breaks out. The lookups after
      // it never run, so only the first missing view is reported.
      id = R.id.add_appointment;
      AppCompatButton addAppointment = ViewBindings.findChildViewById(rootView, id);
      if (addAppointment == null) {
        break missingId;
      }

      id = R.id.add_card_on_file;
      AppCompatButton addCardOnFile = ViewBindings.findChildViewById(rootView, id);
      if (addCardOnFile == null) {
        break missingId;
      }

      id = R.id.add_family_booking;
      AppCompatButton addFamilyBooking = ViewBindings.findChildViewById(rootView, id);
      if (addFamilyBooking == null) {
        break missingId;
      }

      id = R.id.add_money;
      AppCompatButton addMoney = ViewBindings.findChildViewById(rootView, id);
      if (addMoney == null) {
        break missingId;
      }

      id = R.id.add_note;
      AppCompatButton addNote = ViewBindings.findChildViewById(rootView, id);
      if (addNote == null) {
        break missingId;
      }

      id = R.id.add_rewards;
      AppCompatButton addRewards = ViewBindings.findChildViewById(rootView, id);
      if (addRewards == null) {
        break missingId;
      }

      id = R.id.add_store_credit;
      AppCompatButton addStoreCredit = ViewBindings.findChildViewById(rootView, id);
      if (addStoreCredit == null) {
        break missingId;
      }

      id = R.id.add_sub_contact;
      AppCompatButton addSubContact = ViewBindings.findChildViewById(rootView, id);
      if (addSubContact == null) {
        break missingId;
      }

      id = R.id.astro_profile;
      AppCompatButton astroProfile = ViewBindings.findChildViewById(rootView, id);
      if (astroProfile == null) {
        break missingId;
      }

      id = R.id.deposit_history;
      AppCompatButton depositHistory = ViewBindings.findChildViewById(rootView, id);
      if (depositHistory == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      AppCompatButton editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.make_sale;
      AppCompatButton makeSale = ViewBindings.findChildViewById(rootView, id);
      if (makeSale == null) {
        break missingId;
      }

      id = R.id.menu_items_container;
      // A view with this id that is not a LinearLayout fails with ClassCastException at this
      // assignment, because findChildViewById returns its generic type unchecked.
      LinearLayout menuItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuItemsContainer == null) {
        break missingId;
      }

      id = R.id.register_pet_tag;
      AppCompatButton registerPetTag = ViewBindings.findChildViewById(rootView, id);
      if (registerPetTag == null) {
        break missingId;
      }

      id = R.id.send_message;
      AppCompatButton sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.subscription;
      AppCompatButton subscription = ViewBindings.findChildViewById(rootView, id);
      if (subscription == null) {
        break missingId;
      }

      id = R.id.view_waiver;
      AppCompatButton viewWaiver = ViewBindings.findChildViewById(rootView, id);
      if (viewWaiver == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the ScrollView cast throws
      // ClassCastException if the root has another type.
      return new PopupCustomerMenuBinding((ScrollView) rootView, addAppointment, addCardOnFile,
          addFamilyBooking, addMoney, addNote, addRewards, addStoreCredit, addSubContact,
          astroProfile, depositHistory, editProfile, makeSale, menuItemsContainer, registerPetTag,
          sendMessage, subscription, viewWaiver);
    }
    // getResourceName maps the failed id back to its resource name, so the NullPointerException
    // message names the missing view, for example one ending in add_money in the case traced
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
