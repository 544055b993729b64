/*
 * Presents the summary table in a popup that is 80% of the display width and as tall as its
 * content. BoardingSummaryFragment is wrapped in a NavigationFragment whose bar carries a close
 * button and a summary title.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BoardingSummaryPopup extends PopupFragment {

    @Override
    protected Integer getDisplayHeightValue() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private final BoardingSummaryFragment mContentFragment = new BoardingSummaryFragment();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        FragmentActivity parentActivity = getActivity();
        // The themed close button placed on the left dismisses the whole popup.
        Button leftButton = new MaterialGlyphButton(parentActivity, null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        leftButton.setOnClickListener(v -> this.dismiss());

        // The button and title are set on the content fragment's navigation item before it is
        // pushed, so the bar shows them from the start.
        mContentFragment.getNavigationItem().setLeftButton(leftButton);
        mContentFragment.getNavigationItem().setTitle(R.string.app_general_summary);

        // Pushed without animation so the table appears at once when the popup opens.
        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        // The child fragment manager ties the navigation stack to the popup, so it is removed when
        // the popup is dismissed.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    /**
     * The class's simple name serves as the fragment tag.
     */
    public static void show(FragmentManager fragmentManager) {
        BoardingSummaryPopup popup = new BoardingSummaryPopup();
        popup.show(fragmentManager, popup.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.8F;
    }

}
