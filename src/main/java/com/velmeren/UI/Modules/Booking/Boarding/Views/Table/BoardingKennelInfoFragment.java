/*
 * Shows one boarding kennel's details, as name, capacity, pet sizes, pet types and eligible
 * services, with each row rendered as a localized label, a colon and space, then the value.
 * Resources can arrive before or after the view exists, because setResources and onViewCreated
 * both call invalidateView. That method draws only once the view, the resources and a context are
 * all present.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class BoardingKennelInfoFragment extends ICFragment {
    private DBBookingResources mResources;
    private TextView mNameTextView;
    private TextView mCapacityTextView;
    private TextView mPetSizeTextView;
    private TextView mPetTypeTextView;
    private TextView mServicesTextView;

    /**
     * Safe to call before onCreateView; invalidateView returns early then, and onViewCreated draws
     * the stored resources later.
     */
    public void setResources(DBBookingResources resources) {
        mResources = resources;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // view itself.
        View view = inflater.inflate(R.layout.fragment_boarding_kennel_info, container, false);

        mNameTextView = view.findViewById(R.id.name_text_view);
        mCapacityTextView = view.findViewById(R.id.capacity_text_view);
        mPetSizeTextView = view.findViewById(R.id.pet_size_text_view);
        mPetTypeTextView = view.findViewById(R.id.pet_type_text_view);
        mServicesTextView = view.findViewById(R.id.services_text_view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setResources ran before the view was built, so those resources are
        // now drawn.
        invalidateView();
    }

    public void invalidateView() {
        Context context = getContext();
        // The text view fields are assigned only in onCreateView, so a null getView means they
        // cannot be written yet.
        if (getView() == null || mResources == null || context == null) {
            return;
        }

        // Every row follows the same "%s: %s" pattern, so a row reads as the label, ": " and the
        // resource value.
        String nameString = String.format("%s: %s", LocalizationManager.getString(R.string.app_general_name), mResources.name);
        mNameTextView.setText(nameString);

        String capacityString = String.format("%s: %s", LocalizationManager.getString(R.string.capacity), mResources.getCapacity());
        mCapacityTextView.setText(capacityString);

        String sizesString = String.format("%s: %s", LocalizationManager.getString(R.string.size), mResources.getPetSizesDescription());
        mPetSizeTextView.setText(sizesString);

        String typesString = String.format("%s: %s", LocalizationManager.getString(R.string.booking_pet_type), mResources.getPetTypeDescription());
        mPetTypeTextView.setText(typesString);

        String servicesString = String.format("%s: %s", LocalizationManager.getString(R.string.services), mResources.getEligibleServicesDescription());
        mServicesTextView.setText(servicesString);
    }
}
