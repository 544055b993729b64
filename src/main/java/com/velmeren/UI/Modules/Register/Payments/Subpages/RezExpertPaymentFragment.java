/*
 * Lets the cashier look up hotel reservations and charge the amount due to one of them. A search
 * sends the trimmed text and the chosen search type to the back office, fills mReservations from
 * the answer and refreshes the list, whose adapter shares that same list. Picking a row only
 * enables Charge. Charge builds a payment for the full amount, stores the reservation details on
 * it as JSON and finishes the payment through the listener. invalidateView keeps the spinner,
 * empty text and buttons in step with searching and selection.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.databinding.FragmentRezExpertPaymentBinding;
import com.velmeren.databinding.ItemRoomReservationBinding;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Charge to room: the hotel's reservations are searched by room or by guest name through the back
 * office, and the amount due is charged to the picked reservation. The payment keeps the
 * reservation number and guest name, which its receipt shows.
 */
public class RezExpertPaymentFragment extends PaymentMethodPageFragment {
    private static final String SEARCH_RESOURCE = "pos/rezexpert/reservations";

    private enum SearchType {
        Room(R.string.booking_room),
        Name(R.string.customer_search_name);

        private final int mTitleId;

        SearchType(int titleId) {
            mTitleId = titleId;
        }

        /**
         * The segmented control shows its options through toString, so this returns the localized
         * title.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleId);
        }
    }

    private static class Reservation {
        final String rezNumber;
        final String clientName;
        final String roomNumber;
        final String unitType;
        final String dates;

        Reservation(JSONObject json) {
            // optString gives an empty string for a missing field, so a sparse answer still makes
            // a row.
            rezNumber = json.optString("rezNumber");
            clientName = json.optString("clientName");
            roomNumber = json.optString("roomNumber");
            unitType = json.optString("unitType");
            // The stay reads arrival, a dash, then departure; for example "A" and "B" give "A -
            // B".
            dates = String.format("%s - %s", json.optString("arrivalDate"), json.optString("departureDate"));
        }
    }

    /** One row per reservation: number, guest, room, room type and stay. */
    private class ReservationsAdapter extends ArrayAdapter<Reservation> {
        ReservationsAdapter() {
            // The adapter wraps mReservations itself, so clearing or adding to that list changes
            // the rows once the adapter is notified.
            super(requireContext(), 0, mReservations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemRoomReservationBinding row = convertView != null ? ItemRoomReservationBinding.bind(convertView)
                    : ItemRoomReservationBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Reservation reservation = getItem(position);
            row.rezNoTextView.setText(reservation.rezNumber);
            row.clientNameTextView.setText(reservation.clientName);
            row.unitTextView.setText(reservation.roomNumber);
            row.unitTypeTextView.setText(reservation.unitType);
            row.datesTextView.setText(reservation.dates);
            return row.getRoot();
        }
    }

    private FragmentRezExpertPaymentBinding mBinding;
    private final List<Reservation> mReservations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentRezExpertPaymentBinding.inflate(inflater, container, false);

        mBinding.formTitle.setText(getPaymentMethodTitle());
        mBinding.totalTextView.setText(Money.formatCurrency(getFullPaymentAmount()));
        mBinding.segmentedControlItem.setOptionsModels(Arrays.asList(SearchType.values()));
        // Room search is the default.
        mBinding.segmentedControlItem.setValue(SearchType.Room);

        mBinding.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mBinding.listView.setAdapter(new ReservationsAdapter());
        // A click only marks the row in the single-choice list; refreshing the view then enables
        // Charge for it.
        mBinding.listView.setOnItemClickListener((parent, view, position, id) -> invalidateView(false));

        mBinding.searchButton.setOnClickListener(v -> search());
        mBinding.chargeButton.setOnClickListener(v -> charge());
        mBinding.cancelButton.setOnClickListener(v -> requestToCancelPayment());

        invalidateView(false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late search callbacks find no view; invalidateView checks for this.
        mBinding = null;
    }

    private void invalidateView(boolean isSearching) {
        if (mBinding == null) {
            return;
        }
        mBinding.progressBar.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        mBinding.searchButton.setEnabled(!isSearching);
        // The empty-result text shows whenever no search is running and the list is empty, which
        // includes the time before the first search.
        mBinding.emptyResultTextView.setVisibility(!isSearching && mReservations.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.chargeButton.setEnabled(!isSearching && getSelectedReservation() != null);
        ((ArrayAdapter<?>) mBinding.listView.getAdapter()).notifyDataSetChanged();
    }

    private Reservation getSelectedReservation() {
        int position = mBinding.listView.getCheckedItemPosition();
        // With no checked row the position is negative, and a position beyond the list, as after
        // it was cleared, also gives null.
        return position >= 0 && position < mReservations.size() ? mReservations.get(position) : null;
    }

    private void search() {
        String searchText = mBinding.searchEditText.getText() != null ? mBinding.searchEditText.getText().toString().trim() : "";
        // Blank or whitespace-only text starts no search.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        hideKeyboard();
        // Old results and the old choice are dropped before the request, so Charge stays disabled
        // until a row is picked from the new results.
        mReservations.clear();
        mBinding.listView.clearChoices();
        invalidateView(true);

        Map<String, Object> params = new HashMap<>();
        params.put("search", searchText);
        // Any value other than Name searches by room, and the type is sent as the enum name.
        params.put("searchType", mBinding.segmentedControlItem.getValue() == SearchType.Name ? SearchType.Name.name() : SearchType.Room.name());

        ICJsonTask task = new AuthenticatedJsonTask(Request.Method.GET, SEARCH_RESOURCE, params) {
            @Override
            protected void onReceivedValidJson(JSONObject response) {
                super.onReceivedValidJson(response);
                JSONArray data = response.optJSONArray("data");
                // A missing data array leaves the list empty, and entries that are not objects are
                // skipped.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        mReservations.add(new Reservation(item));
                    }
                }
                invalidateView(false);
            }

            @Override
            protected void onError(Exception error) {
                super.onError(error);
                // The spinner ends before the error is shown, and the list stays empty.
                invalidateView(false);
                ICAlertDialog.error(error.getMessage());
            }
        };
        task.execute();
    }

    private void charge() {
        Reservation reservation = getSelectedReservation();
        if (reservation == null) {
            return;
        }
        // The full amount due is charged; this page offers no partial charge to a room.
        DBPayment payment = preparePayment(getFullPaymentAmount());
        try {
            payment.externalTransactionData = new JSONObject()
                    .put("rezNumber", reservation.rezNumber)
                    .put("clientName", reservation.clientName)
                    .put("roomNumber", reservation.roomNumber)
                    .toString();
        } catch (JSONException e) {
            // If building the JSON fails, the error is shown and no payment is handed on.
            ICAlertDialog.error(e.getMessage());
            return;
        }
        // The payment goes on with the reservation number, guest name and room number attached.
        notifyListenerOfFinishedPayment(payment);
    }
}
