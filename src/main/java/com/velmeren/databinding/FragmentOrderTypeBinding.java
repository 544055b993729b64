/*
 * Binds the fragment_order_type layout to typed fields so callers can reach its customer, name,
 * contact, address, shipping and ETA views without repeated lookups. A caller either inflates the
 * layout through one of the two inflate overloads or passes an already inflated view to bind. Both
 * routes end in bind, which finds every required child by ID and hands them all to the private
 * constructor. The result holds the root and each child as final references. If any child is
 * absent, bind throws instead of returning a partly filled binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.PhoneInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Holds twenty-four child references plus the root, each set once in the constructor and never
 * reassigned, so they keep pointing at the views found at bind time.
 */
public final class FragmentOrderTypeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the passed view to RelativeLayout,
   * so a layout whose root has another type cannot produce a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OptionFormItem additionalAddresses;

  @NonNull
  public final AddressAutocompleteFormItem address1Item;

  @NonNull
  public final TextInputFormItem address2Item;

  @NonNull
  public final TextInputFormItem businessName;

  @NonNull
  public final PhoneInputFormItem cellPhone;

  @NonNull
  public final TextInputFormItem cityItem;

  @NonNull
  public final AppCompatButton clearCustomerButton;

  @NonNull
  public final OptionFormItem countryItem;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final OptionFormItem deliveryTypeItem;

  @NonNull
  public final TextInputFormItem email;

  /**
   * The ETA container, text, icon and progress bar are four separate fields. bind searches each
   * one from the layout root rather than from etaContainer, so every one of them needs its own ID
   * somewhere below the root.
   */
  @NonNull
  public final RelativeLayout etaContainer;

  @NonNull
  public final TextView etaInfoTextView;

  @NonNull
  public final MaterialGlyphView etaMessageIcon;

  @NonNull
  public final ProgressBar etaProgressBar;

  @NonNull
  public final TextInputFormItem firstName;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem lastName;

  @NonNull
  public final RecyclerView orderTypeRecyclerView;

  @NonNull
  public final OptionFormItem shippingDateItem;

  @NonNull
  public final TextViewFormItem shippingFee;

  @NonNull
  public final OptionFormItem shippingTimeItem;

  @NonNull
  public final OptionFormItem stateItem;

  @NonNull
  public final TextInputFormItem zipItem;

  /**
   * Private, so instances come only from bind; it stores the references as given and checks
   * nothing, relying on bind having already rejected missing views.
   */
  private FragmentOrderTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull OptionFormItem additionalAddresses, @NonNull AddressAutocompleteFormItem address1Item,
      @NonNull TextInputFormItem address2Item, @NonNull TextInputFormItem businessName,
      @NonNull PhoneInputFormItem cellPhone, @NonNull TextInputFormItem cityItem,
      @NonNull AppCompatButton clearCustomerButton, @NonNull OptionFormItem countryItem,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull OptionFormItem deliveryTypeItem,
      @NonNull TextInputFormItem email, @NonNull RelativeLayout etaContainer,
      @NonNull TextView etaInfoTextView, @NonNull MaterialGlyphView etaMessageIcon,
      @NonNull ProgressBar etaProgressBar, @NonNull TextInputFormItem firstName, @NonNull Form form,
      @NonNull TextInputFormItem lastName, @NonNull RecyclerView orderTypeRecyclerView,
      @NonNull OptionFormItem shippingDateItem, @NonNull TextViewFormItem shippingFee,
      @NonNull OptionFormItem shippingTimeItem, @NonNull OptionFormItem stateItem,
      @NonNull TextInputFormItem zipItem) {
    this.rootView = rootView;
    this.additionalAddresses = additionalAddresses;
    this.address1Item = address1Item;
    this.address2Item = address2Item;
    this.businessName = businessName;
    this.cellPhone = cellPhone;
    this.cityItem = cityItem;
    this.clearCustomerButton = clearCustomerButton;
    this.countryItem = countryItem;
    this.customerPickerItem = customerPickerItem;
    this.deliveryTypeItem = deliveryTypeItem;
    this.email = email;
    this.etaContainer = etaContainer;
    this.etaInfoTextView = etaInfoTextView;
    this.etaMessageIcon = etaMessageIcon;
    this.etaProgressBar = etaProgressBar;
    this.firstName = firstName;
    this.form = form;
    this.lastName = lastName;
    this.orderTypeRecyclerView = orderTypeRecyclerView;
    this.shippingDateItem = shippingDateItem;
    this.shippingFee = shippingFee;
    this.shippingTimeItem = shippingTimeItem;
    this.stateItem = stateItem;
    this.zipItem = zipItem;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no parent-derived layout params and
   * the caller must add it to a container itself.
   */
  @NonNull
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attach false, while parent is still passed so it can build layout
   * params for the root; attachment is then done by hand below only when requested.
   */
  @NonNull
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_type, parent, false);
    // parent is dereferenced here, so passing attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if bind throws, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOrderTypeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported below.
    int id;
    // id is updated before each lookup, so a break leaves it naming exactly the view that failed.
    // For example, if cell_phone is absent, the four earlier lookups succeed, the break leaves id
    // at R.id.cell_phone, and the message names that resource.
    missingId: {
      id = R.id.additional_addresses;
      // findChildViewById searches the root's children and their descendants but never the root
      // itself, and returns the first match found. The result is assigned to the declared type, so
      // a view with this ID but another class fails with ClassCastException rather than the
      // missing-view message.
      OptionFormItem additionalAddresses = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddresses == null) {
        break missingId;
      }

      id = R.id.address1_item;
      AddressAutocompleteFormItem address1Item = ViewBindings.findChildViewById(rootView, id);
      if (address1Item == null) {
        break missingId;
      }

      id = R.id.address2_item;
      TextInputFormItem address2Item = ViewBindings.findChildViewById(rootView, id);
      if (address2Item == null) {
        break missingId;
      }

      id = R.id.business_name;
      TextInputFormItem businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      id = R.id.cell_phone;
      PhoneInputFormItem cellPhone = ViewBindings.findChildViewById(rootView, id);
      if (cellPhone == null) {
        break missingId;
      }

      id = R.id.city_item;
      TextInputFormItem cityItem = ViewBindings.findChildViewById(rootView, id);
      if (cityItem == null) {
        break missingId;
      }

      id = R.id.clear_customer_button;
      AppCompatButton clearCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomerButton == null) {
        break missingId;
      }

      id = R.id.country_item;
      OptionFormItem countryItem = ViewBindings.findChildViewById(rootView, id);
      if (countryItem == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.delivery_type_item;
      OptionFormItem deliveryTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTypeItem == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputFormItem email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.eta_container;
      RelativeLayout etaContainer = ViewBindings.findChildViewById(rootView, id);
      if (etaContainer == null) {
        break missingId;
      }

      id = R.id.eta_info_text_view;
      TextView etaInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (etaInfoTextView == null) {
        break missingId;
      }

      id = R.id.eta_message_icon;
      MaterialGlyphView etaMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (etaMessageIcon == null) {
        break missingId;
      }

      id = R.id.eta_progress_bar;
      ProgressBar etaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (etaProgressBar == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputFormItem firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputFormItem lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.orderTypeRecyclerView;
      RecyclerView orderTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.shipping_date_item;
      OptionFormItem shippingDateItem = ViewBindings.findChildViewById(rootView, id);
      if (shippingDateItem == null) {
        break missingId;
      }

      id = R.id.shipping_fee;
      TextViewFormItem shippingFee = ViewBindings.findChildViewById(rootView, id);
      if (shippingFee == null) {
        break missingId;
      }

      id = R.id.shipping_time_item;
      OptionFormItem shippingTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (shippingTimeItem == null) {
        break missingId;
      }

      id = R.id.state_item;
      OptionFormItem stateItem = ViewBindings.findChildViewById(rootView, id);
      if (stateItem == null) {
        break missingId;
      }

      id = R.id.zip_item;
      TextInputFormItem zipItem = ViewBindings.findChildViewById(rootView, id);
      if (zipItem == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed, so a non-RelativeLayout root throws
      // ClassCastException here rather than reaching the missing-view path.
      return new FragmentOrderTypeBinding((RelativeLayout) rootView, additionalAddresses,
          address1Item, address2Item, businessName, cellPhone, cityItem, clearCustomerButton,
          countryItem, customerPickerItem, deliveryTypeItem, email, etaContainer, etaInfoTextView,
          etaMessageIcon, etaProgressBar, firstName, form, lastName, orderTypeRecyclerView,
          shippingDateItem, shippingFee, shippingTimeItem, stateItem, zipItem);
    }
    // getResourceName gives the package-qualified name, such as one ending in id/zip_item when
    // that view is missing. An ID unknown to the resources makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try/catch, and a layout that lacks a
    // view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
