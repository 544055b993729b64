/*
 * Edits one customer address in a form. onCreateView finds seven items, attaches validators to the
 * name, city, country and first address line, and copies the address into the items. formToModel
 * copies the values back into the same address object, turns the chosen country and state into
 * server ids, and keeps coordinates only through the address item's last matching place. Picking
 * an autocomplete suggestion fills the address, city, zip, country and state. In both the load
 * path and the suggestion path, the state list is rebuilt for the current country and the state
 * cleared before a new state is set. setAddress must be called before the view is created, because
 * modelToForm reads the address without a null check.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;

public class AdditionalAddressEditFragment extends FormFragment implements AddressAutocompleteFormItem.EventListener {
    /**
     * The address under edit. formToModel mutates this object rather than making a new one.
     */
    private DBCustomerAddress mAddress;

    private TextInputFormItem mNameItem;
    private AddressAutocompleteFormItem mAddress1Item;
    private TextInputFormItem mAddress2Item;
    private TextInputFormItem mCityItem;
    private OptionFormItem mCountryItem;
    private OptionFormItem mStateItem;
    private TextInputFormItem mZipItem;

    public DBCustomerAddress getAddress() {
        return mAddress;
    }

    public void setAddress(DBCustomerAddress address) {
        mAddress = address;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_additional_address, container, false);

        mNameItem = view.findViewById(R.id.name_item);
        mAddress1Item = view.findViewById(R.id.address1_item);
        mAddress2Item = view.findViewById(R.id.address2_item);
        mCityItem = view.findViewById(R.id.city_item);
        mCountryItem = view.findViewById(R.id.country_item);
        mStateItem = view.findViewById(R.id.state_item);
        mZipItem = view.findViewById(R.id.zip_item);

        // Registers this fragment so that autocomplete picks arrive in onPlaceReceived.
        if (mAddress1Item != null) {
            mAddress1Item.setAddressAutocompleteListener(this);
        }

        // The name is limited to 50 characters and the first address line to 64. The second line,
        // zip and state get no validator here.
        CustomerEditFormHelper.setItemValidator(mNameItem, new StringLengthValidator(true, null, 50));
        CustomerEditFormHelper.setItemValidator(mCityItem, new NonEmptyStringValidator());
        CustomerEditFormHelper.setItemValidator(mCountryItem, new NonEmptyObjectValidator());
        CustomerEditFormHelper.setItemValidator(mAddress1Item, new StringLengthValidator(true, null, 64));

        modelToForm();
        return view;
    }

    protected void modelToForm() {
        CustomerEditFormHelper.setItemValue(mNameItem, mAddress.name);
        CustomerEditFormHelper.setItemValue(mAddress1Item, mAddress.address1);
        CustomerEditFormHelper.setItemValue(mAddress2Item, mAddress.address2);
        CustomerEditFormHelper.setItemValue(mCityItem, mAddress.city);
        CustomerEditFormHelper.setItemValue(mZipItem, mAddress.zipPostal);
        // Order matters here. The country options are loaded first, then the country value is set.
        // refillStates reads that country to build the state list. The state is set only after
        // refillStates, because refillStates clears it.
        mCountryItem.setOptionsModels(DBCountry.getCountries());
        CustomerEditFormHelper.setItemValue(mCountryItem, mAddress.getCountry());
        refillStates();
        CustomerEditFormHelper.setItemValue(mStateItem, mAddress.getState());

        // Stores a place built from the loaded address, so that formToModel can compare the edited
        // fields against it.
        mAddress1Item.setLastPlace(AddressAutocompleteFormItem.Place.build(mAddress));
    }

    public DBCustomerAddress formToModel() {
        mAddress.name = CustomerEditFormHelper.getItemValue(mNameItem);
        mAddress.address1 = CustomerEditFormHelper.getItemValue(mAddress1Item);
        mAddress.address2 = CustomerEditFormHelper.getItemValue(mAddress2Item);
        mAddress.city = CustomerEditFormHelper.getItemValue(mCityItem);
        mAddress.zipPostal = CustomerEditFormHelper.getItemValue(mZipItem);

        // A selected country with serverId 5 gives countryId 5. No selection gives null, and the
        // state is handled the same way.
        DBCountry country = (DBCountry) CustomerEditFormHelper.getItemValue(mCountryItem);
        mAddress.countryId = country != null ? country.serverId : null;

        DBStateProvince stateProvince = (DBStateProvince) CustomerEditFormHelper.getItemValue(mStateItem);
        mAddress.stateProvinceId = stateProvince != null ? stateProvince.serverId : null;

        // Builds a place from the fields just written and asks the address item for its last place
        // only if the two are the same. When that yields null, latitude and longitude are both
        // written as null.
        AddressAutocompleteFormItem.Place place = AddressAutocompleteFormItem.Place.build(mAddress);
        place = mAddress1Item.getLastPlaceIfSame(place);
        mAddress.latitude = place != null ? place.latitude : null;
        mAddress.longitude = place != null ? place.longitude : null;
        return mAddress;
    }

    @Override
    public void onPlaceReceived(AddressAutocompleteFormItem.Place place) {
        // A null place leaves every field unchanged.
        if (place == null) {
            return;
        }

        mAddress1Item.setValue(place.address);
        mCityItem.setValue(place.city);
        mZipItem.setValue(place.zip);
        // The country is set before refillStates, which reads it. The state is set after
        // refillStates, because refillStates resets it to null.
        mCountryItem.setValue(place.country);
        refillStates();
        mStateItem.setValue(place.state);
    }

    /**
     * Clears the state and replaces its options with the states of the current country. A null
     * country is passed to getStatesWithCountry as is.
     */
    private void refillStates() {
        if (mStateItem == null) {
            return;
        }

        DBCountry country = (DBCountry) mCountryItem.getValue();
        mStateItem.setValue(null);
        mStateItem.setOptionsModels(DBStateProvince.getStatesWithCountry(country));
    }

}
