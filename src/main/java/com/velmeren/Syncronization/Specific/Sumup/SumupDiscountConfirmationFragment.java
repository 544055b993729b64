/*
 * Shows the discounts a customer can redeem as a list with Skip and Accept buttons, and remembers
 * which one the user picked. The host fills the list and an optional preselected id through
 * setters before the view is created. onCreateView then builds an adapter over that same list,
 * checks and scrolls to the row whose uid matches the preselected id, and records later taps as
 * the selected id and name. The buttons only forward to the event listener. Accept passes the
 * current selection, which is still null if nothing was preselected or tapped.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SumupDiscountConfirmationFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onAcceptButtonPressed(String discountUid, String discountName);
        void onSkipButtonPressed();
    }

    /**
     * May be null; both button handlers check it before calling.
     */
    EventListener mEventListener;
    public EventListener getEventListener(){ return mEventListener; }
    public void setEventListener(EventListener listener) { mEventListener = listener; }

    /**
     * Set from outside before the view exists, or updated by row taps; Skip leaves it unchanged.
     */
    String mSelectedDiscountId;
    public String getSelectedDiscountId() { return mSelectedDiscountId; }
    public void setSelectedDiscountId(String discountId) { mSelectedDiscountId = discountId; }

    String mSelectedDiscountName;
    public String getSelectedDiscountName() { return mSelectedDiscountName; }
    public void setSelectedDiscountName(String discountName) { mSelectedDiscountName = discountName; }

    /**
     * The list is final and refilled in place, because the adapter is built over this same list
     * object. Passing null to setAvailableDiscounts throws from addAll.
     */
    private final List<DiscountInfo> mAvailableDiscounts = new ArrayList<>();
    public void setAvailableDiscounts(List<DiscountInfo> availableDiscounts) {
        mAvailableDiscounts.clear();
        mAvailableDiscounts.addAll(availableDiscounts);
    }
    public List<DiscountInfo> getAvailableDiscounts() { return mAvailableDiscounts; }

    Button mSkipButton;
    Button mAcceptButton;
    ListView mDiscountListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_sumup_discount_confirmation, container, false);

        mSkipButton = rootView.findViewById(R.id.skipButton);
        mAcceptButton = rootView.findViewById(R.id.acceptButton);
        mDiscountListView = rootView.findViewById(R.id.discountListView);

        mSkipButton.setOnClickListener(view -> {
            EventListener listener = getEventListener();
            if (listener != null) {
                listener.onSkipButtonPressed();
            }
        });

        mAcceptButton.setOnClickListener(view -> {
            EventListener listener = getEventListener();
            if (listener != null) {
                // The id and name are read when the button is pressed, so they reflect the latest
                // tap.
                listener.onAcceptButtonPressed(mSelectedDiscountId, mSelectedDiscountName);
            }
        });

        DiscountInfoAdapter discountInfoAdapter = new DiscountInfoAdapter();
        mDiscountListView.setAdapter(discountInfoAdapter);

        // Walks the adapter rows and checks the first row whose uid equals the preselected id. If
        // no row matches, no row is checked.
        if (mSelectedDiscountId != null) {
            for (int i = 0; i < discountInfoAdapter.getCount(); ++i) {
                DiscountInfo discountInfo = discountInfoAdapter.getItem(i);
                // Objects.equals tolerates a discount with a null uid.
                if (discountInfo != null && Objects.equals(mSelectedDiscountId, discountInfo.uid)) {
                    mDiscountListView.setItemChecked(i, true);
                    mDiscountListView.smoothScrollToPosition(i);
                    break;
                }
            }
        }

        // Rebinds the rows so getView paints the preselected row's background from its checked
        // state.
        discountInfoAdapter.notifyDataSetChanged();

        // A tap stores both uid and name together, then invalidates the data set so every row's
        // background is repainted for the new checked row.
        mDiscountListView.setOnItemClickListener((adapterView, view, i, l) -> {
            DiscountInfo discountInfo = discountInfoAdapter.getItem(i);
            if (discountInfo != null) {
                mSelectedDiscountId = discountInfo.uid;
                mSelectedDiscountName = discountInfo.name;
                LogManager.log("User selected discount: %s, %s", discountInfo.name, mSelectedDiscountId);
                discountInfoAdapter.notifyDataSetInvalidated();
            }
        });

        return rootView;
    }

    private class DiscountInfoAdapter extends ArrayAdapter<DiscountInfo> {

        public DiscountInfoAdapter() {
            super(SumupDiscountConfirmationFragment.this.getActivity(), android.R.layout.simple_list_item_1, SumupDiscountConfirmationFragment.this.getAvailableDiscounts());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiscountInfo discountInfo = getItem(position);

            // Recycled row views are reused; the background is reset on each bind, so a recycled
            // row does not keep an old highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ic_list_item, parent, false);
            }

            TextView titleTextView = convertView.findViewById(R.id.titleTextView);
            TextView subtitleTextView = convertView.findViewById(R.id.subtitleTextView);
            TextView accessoryTextView = convertView.findViewById(R.id.accessoryTextView);
            TextView iconTextView = convertView.findViewById(R.id.icon);

            // The highlight comes from the ListView's checked state, not from mSelectedDiscountId,
            // so rows must be rebound whenever the checked row changes.
            convertView.setBackgroundColor(mDiscountListView.isItemChecked(position) ?
                    ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_selected_color):
                    Color.TRANSPARENT);

            if (discountInfo != null) {
                // A null or empty matched name gives a subtitle of the type alone and hides the
                // icon. A non-empty one appends the localized matched text, built with that name,
                // to the type and shows the icon.
                boolean isMatched = !TextUtils.isEmpty(discountInfo.matchedDiscountName);
                String subtitle = discountInfo.type + (isMatched ?
                        LocalizationManager.getString(
                                R.string.discount_type_matched_info,
                                discountInfo.matchedDiscountName):
                        "");
                titleTextView.setText(discountInfo.name);
                subtitleTextView.setText(subtitle);
                // The point cost is formatted with %s, so 150 is shown as "150".
                accessoryTextView.setText(String.format("%s", discountInfo.pointCost));
                iconTextView.setVisibility(isMatched ? View.VISIBLE: View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Plain value holder; its package-private fields are read by the adapter and the click
     * handler.
     */
    public static class DiscountInfo {
        String uid;
        String name;
        String type;
        Integer pointCost;
        String matchedDiscountName;

        public DiscountInfo(String uid, String name, String type, Integer pointCost, String matchedDiscountName) {
            this.uid = uid;
            this.name = name;
            this.type = type;
            this.pointCost = pointCost;
            this.matchedDiscountName = matchedDiscountName;
        }
    }
}
