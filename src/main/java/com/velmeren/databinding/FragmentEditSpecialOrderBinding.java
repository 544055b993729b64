/*
 * Binds the special-order editing layout to 26 typed view fields plus its root, covering the order
 * form, the item and note lists, the note input and the action buttons. inflate creates the layout
 * detached, optionally adds it to a parent, and then calls bind. bind resolves each required id in
 * alphabetical order of its field name and returns a fully populated instance; if any view is
 * absent it throws, naming the first missing id. Because construction goes only through bind, code
 * holding an instance can use any field without null checks.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;

/**
 * Each public field is final and bound once; the binding never re-queries the tree, so views that
 * are removed and re-added later are not picked up.
 */
public final class FragmentEditSpecialOrderBinding implements ViewBinding {
  /**
   * The root is private and exposed through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton addItemButton;

  @NonNull
  public final FloatingActionButton addNoteButton;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final TextView alertMessageTextView;

  @NonNull
  public final LinearLayout bottomActionContainer;

  @NonNull
  public final AppCompatButton cancelNoteButton;

  @NonNull
  public final AppCompatButton cancelSpecialOrderButton;

  @NonNull
  public final AppCompatButton chargeCustomerButton;

  @NonNull
  public final AppCompatButton customerDetailsButton;

  /**
   * The form-item fields use custom view classes, so the layout must declare each of these ids on
   * a view of that exact class or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final QuantityFormItem deliveryFrequencyItem;

  @NonNull
  public final OptionFormItem deliveryFrequencyTypeItem;

  @NonNull
  public final OptionFormItem deliveryMethodItem;

  @NonNull
  public final DateFormItem dueDateItem;

  /**
   * The Form container is a child of the root here, found by id like the other views, rather than
   * being the root itself.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final EditText noteEditText;

  @NonNull
  public final LinearLayout noteInputLayout;

  @NonNull
  public final RecyclerView notesRecyclerView;

  @NonNull
  public final AppCompatButton notifyCustomerButton;

  @NonNull
  public final AppCompatButton saveNoteButton;

  @NonNull
  public final RelativeLayout soItemsHeader;

  @NonNull
  public final TextView soItemsTextView;

  @NonNull
  public final RelativeLayout soNotesHeader;

  @NonNull
  public final TextView soNotesTextView;

  @NonNull
  public final LinearLayout specialOrderItemsLayout;

  @NonNull
  public final RecyclerView specialOrderItemsRecyclerView;

  /**
   * Takes every view in the same order bind resolves them; it is private because bind is the only
   * place that guarantees none is null.
   */
  private FragmentEditSpecialOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton addItemButton,
      @NonNull FloatingActionButton addNoteButton, @NonNull LinearLayout alertLayout,
      @NonNull TextView alertMessageTextView, @NonNull LinearLayout bottomActionContainer,
      @NonNull AppCompatButton cancelNoteButton,
      @NonNull AppCompatButton cancelSpecialOrderButton,
      @NonNull AppCompatButton chargeCustomerButton,
      @NonNull AppCompatButton customerDetailsButton,
      @NonNull CustomerPickerItem customerPickerItem,
      @NonNull QuantityFormItem deliveryFrequencyItem,
      @NonNull OptionFormItem deliveryFrequencyTypeItem,
      @NonNull OptionFormItem deliveryMethodItem, @NonNull DateFormItem dueDateItem,
      @NonNull Form form, @NonNull EditText noteEditText, @NonNull LinearLayout noteInputLayout,
      @NonNull RecyclerView notesRecyclerView, @NonNull AppCompatButton notifyCustomerButton,
      @NonNull AppCompatButton saveNoteButton, @NonNull RelativeLayout soItemsHeader,
      @NonNull TextView soItemsTextView, @NonNull RelativeLayout soNotesHeader,
      @NonNull TextView soNotesTextView, @NonNull LinearLayout specialOrderItemsLayout,
      @NonNull RecyclerView specialOrderItemsRecyclerView) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.addNoteButton = addNoteButton;
    this.alertLayout = alertLayout;
    this.alertMessageTextView = alertMessageTextView;
    this.bottomActionContainer = bottomActionContainer;
    this.cancelNoteButton = cancelNoteButton;
    this.cancelSpecialOrderButton = cancelSpecialOrderButton;
    this.chargeCustomerButton = chargeCustomerButton;
    this.customerDetailsButton = customerDetailsButton;
    this.customerPickerItem = customerPickerItem;
    this.deliveryFrequencyItem = deliveryFrequencyItem;
    this.deliveryFrequencyTypeItem = deliveryFrequencyTypeItem;
    this.deliveryMethodItem = deliveryMethodItem;
    this.dueDateItem = dueDateItem;
    this.form = form;
    this.noteEditText = noteEditText;
    this.noteInputLayout = noteInputLayout;
    this.notesRecyclerView = notesRecyclerView;
    this.notifyCustomerButton = notifyCustomerButton;
    this.saveNoteButton = saveNoteButton;
    this.soItemsHeader = soItemsHeader;
    this.soItemsTextView = soItemsTextView;
    this.soNotesHeader = soNotesHeader;
    this.soNotesTextView = soNotesTextView;
    this.specialOrderItemsLayout = specialOrderItemsLayout;
    this.specialOrderItemsRecyclerView = specialOrderItemsRecyclerView;
  }

  /**
   * Returns the same root object on every call; callers typically hand it back as the screen's
   * content view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSpecialOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent layout params; the caller is responsible for adding
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSpecialOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater while passing false for attaching lets it produce layout
    // params matching that parent type without adding the view yet.
    View root = inflater.inflate(R.layout.fragment_edit_special_order, parent, false);
    // A true flag with a null parent would call addView on null, so callers that attach must
    // supply the container.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws while the root is already inside
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEditSpecialOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Control leaves this labeled block early only through a break, which leaves id holding the id
    // that failed; completing all lookups returns from inside the block instead. If note_edit_text
    // were missing, the 15 earlier lookups would succeed, id would be R.id.note_edit_text, and
    // that name would appear in the error.
    missingId: {
      id = R.id.add_item_button;
      // Lookups search beneath rootView and return null for an absent id; the generic return type
      // is inferred from the declared variable, so a view of the wrong class fails at assignment
      // rather than returning null.
      FloatingActionButton addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.add_note_button;
      FloatingActionButton addNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addNoteButton == null) {
        break missingId;
      }

      id = R.id.alert_layout;
      LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.alert_message_text_view;
      TextView alertMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageTextView == null) {
        break missingId;
      }

      id = R.id.bottom_action_container;
      LinearLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionContainer == null) {
        break missingId;
      }

      id = R.id.cancel_note_button;
      AppCompatButton cancelNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelNoteButton == null) {
        break missingId;
      }

      id = R.id.cancel_special_order_button;
      AppCompatButton cancelSpecialOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSpecialOrderButton == null) {
        break missingId;
      }

      id = R.id.charge_customer_button;
      AppCompatButton chargeCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (chargeCustomerButton == null) {
        break missingId;
      }

      id = R.id.customer_details_button;
      AppCompatButton customerDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailsButton == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.delivery_frequency_item;
      QuantityFormItem deliveryFrequencyItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFrequencyItem == null) {
        break missingId;
      }

      id = R.id.delivery_frequency_type_item;
      OptionFormItem deliveryFrequencyTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFrequencyTypeItem == null) {
        break missingId;
      }

      id = R.id.delivery_method_item;
      OptionFormItem deliveryMethodItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryMethodItem == null) {
        break missingId;
      }

      id = R.id.due_date_item;
      DateFormItem dueDateItem = ViewBindings.findChildViewById(rootView, id);
      if (dueDateItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.note_edit_text;
      EditText noteEditText = ViewBindings.findChildViewById(rootView, id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.note_input_layout;
      LinearLayout noteInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteInputLayout == null) {
        break missingId;
      }

      id = R.id.notes_recycler_view;
      // The two RecyclerViews are found here only as views; adapters and layout managers are not
      // set by this binding and must be attached by the caller.
      RecyclerView notesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notesRecyclerView == null) {
        break missingId;
      }

      id = R.id.notify_customer_button;
      AppCompatButton notifyCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyCustomerButton == null) {
        break missingId;
      }

      id = R.id.save_note_button;
      AppCompatButton saveNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNoteButton == null) {
        break missingId;
      }

      id = R.id.so_items_header;
      RelativeLayout soItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (soItemsHeader == null) {
        break missingId;
      }

      id = R.id.so_items_text_view;
      TextView soItemsTextView = ViewBindings.findChildViewById(rootView, id);
      if (soItemsTextView == null) {
        break missingId;
      }

      id = R.id.so_notes_header;
      RelativeLayout soNotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (soNotesHeader == null) {
        break missingId;
      }

      id = R.id.so_notes_text_view;
      TextView soNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (soNotesTextView == null) {
        break missingId;
      }

      id = R.id.special_order_items_layout;
      LinearLayout specialOrderItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialOrderItemsLayout == null) {
        break missingId;
      }

      id = R.id.special_order_items_recycler_view;
      RecyclerView specialOrderItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (specialOrderItemsRecyclerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws a ClassCastException here
      // even though every child was found.
      return new FragmentEditSpecialOrderBinding((RelativeLayout) rootView, addItemButton,
          addNoteButton, alertLayout, alertMessageTextView, bottomActionContainer,
          cancelNoteButton, cancelSpecialOrderButton, chargeCustomerButton, customerDetailsButton,
          customerPickerItem, deliveryFrequencyItem, deliveryFrequencyTypeItem, deliveryMethodItem,
          dueDateItem, form, noteEditText, noteInputLayout, notesRecyclerView, notifyCustomerButton,
          saveNoteButton, soItemsHeader, soItemsTextView, soNotesHeader, soNotesTextView,
          specialOrderItemsLayout, specialOrderItemsRecyclerView);
    }
    // Converts the failing numeric id into its full resource name, such as one ending in
    // "id/form", so the message identifies the view without decoding numbers.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with a descriptive message is thrown instead of returning a partial
    // binding, so no field of a returned instance is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
