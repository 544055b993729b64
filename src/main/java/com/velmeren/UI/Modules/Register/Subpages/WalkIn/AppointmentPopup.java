/*
 * Reuses the booking appointment fragment as a popup in the walk-in register flow. It puts a
 * cancel button and a done button in the navigation bar, and their clicks forward to the inherited
 * cancel and done listener notifications.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.os.Bundle;
import android.view.View;

import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;

public class AppointmentPopup extends AppointmentFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both buttons are built in code with a null attribute set, so their look comes only from
        // the theme attribute given as the third argument.
        FontRobotoMediumGlyphButton backButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        // Clicks only relay to the inherited notifications; the done button below does the same
        // with the done notification.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerAboutCancel();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerAboutDone();
            }
        });
        getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        getNavigationItem().setLeftButton(backButton);
        getNavigationItem().setRightButton(doneButton);
    }
}
