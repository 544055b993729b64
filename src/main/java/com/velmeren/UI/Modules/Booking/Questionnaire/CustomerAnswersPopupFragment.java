/*
 * Shows, in a popup sized at 60% of the display width and 80% of its height, the questionnaire
 * answers for either a booking or a walk-in check-in. onCreateView builds a navigation bar with a
 * back button and a hidden right button, loads the answers from DBQuestionnaireAnswer, hands them
 * to a CustomerAnswersFragment, and only then attaches the navigation fragment. When both a
 * booking and a check-in are set, the check-in wins. setBooking or setCheckIn has to be called
 * before the view is created, because the lookup happens there.
 */
package com.velmeren.UI.Modules.Booking.Questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class CustomerAnswersPopupFragment extends PopupFragment {

    private DBBooking mBooking;
    /**
     * When set, the answers are read from the Walkin group under this check-in's serverId, and
     * mBooking is ignored.
     */
    private DBWalkInCustomer mCheckIn;

    private final CustomerAnswersFragment mCustomerAnswersFragment = new CustomerAnswersFragment();

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }
    public void setCheckIn(DBWalkInCustomer checkIn) {
        mCheckIn = checkIn;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        // Full-screen flags from ICDevice, handed to PopupFragment for the active UI visibility
        // and, below, for its check flag.
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_popup, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton backButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton nextButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        // INVISIBLE keeps the button's space in the bar while it shows nothing, and it has no
        // click listener.
        nextButton.setVisibility(View.INVISIBLE);

        mCustomerAnswersFragment.getNavigationItem().setTitle(R.string.questionnaire);
        mCustomerAnswersFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mCustomerAnswersFragment.getNavigationItem().setLeftButton(backButton);
        mCustomerAnswersFragment.getNavigationItem().setRightButton(nextButton);
        navigationFragment.pushFragmentAnimated(mCustomerAnswersFragment, false);

        // With no source there is nothing to look up, so the popup closes and the answers fragment
        // is never attached, which means its null answer list is never read.
        if (mBooking == null && mCheckIn == null) {
            dismiss();
            return view;
        }

        // Example: a check-in with serverId 42 gives the group id "42" with Group.Walkin, while a
        // booking alone gives its oneServiceUId with Group.Booking.
        String groupId = mCheckIn == null ? mBooking.oneServiceUId : String.valueOf(mCheckIn.serverId);

        List<DBQuestionnaireAnswer.CustomerAnswer> answers = DBQuestionnaireAnswer.getCustomerAnswers(
            mCheckIn == null ? DBQuestionnaireQuestion.Group.Booking : DBQuestionnaireQuestion.Group.Walkin,
            groupId,
            false
        );
        mCustomerAnswersFragment.setCustomerAnswers(answers);
        // Attached only after the answers are set, so the list has data when the answers fragment
        // builds its view.
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, navigationFragment).commit();

        return view;
    }
}
