/*
 * Wraps the installments form in an embedded navigation stack, with cancel and done buttons in its
 * navigation bar. The form and navigation fragments are created once in the constructor, so
 * setOrder can pass the order to the form even before any view exists. Cancel only closes the
 * container. Done copies the chosen plan from the form into the order, tells the listener that
 * installments data changed, and then closes.
 */
package com.velmeren.UI.Modules.Register.Subpages.Installments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class InstallmentsContainerFragment extends RegisterSubPageFragment {

    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onInstallmentsDataDidChange();
    }

    /**
     * The same form instance lives across view recreation, and it is pushed into
     * mInstallmentsNavigation in onCreateView.
     */
    private InstallmentsFragment mInstallmentsFragment;
    private NavigationFragment mInstallmentsNavigation;

    public InstallmentsContainerFragment() {
        mInstallmentsNavigation = new NavigationFragment();
        mInstallmentsFragment = new InstallmentsFragment();
        setTitleResId(R.string.ic_work);
    }

    @Override
    public void selected() {
        super.selected();
        // On selection the form rebuilds its plan options from the current order and company. This
        // does nothing until the form's view exists.
        mInstallmentsFragment.invalidateView();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        // The order is also handed to the form, which keeps it and refreshes its options if its
        // view is already created.
        mInstallmentsFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_order_installments_container, container, false);

        final FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        final Button doneButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallmentsContainerFragment.this.notifyListenerOnCloseEvent();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is written into the order before the listener is notified, so the
                // listener sees the updated split number.
                mInstallmentsFragment.formToModel();
                notifyIntallmentsDataDidChange();
                InstallmentsContainerFragment.this.notifyListenerOnCloseEvent();
            }
        });

        // The navigation item is configured before the form is pushed, so its title and buttons
        // are in place when the bar is shown.
        mInstallmentsFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mInstallmentsFragment.getNavigationItem().setTitle(com.velmeren.R.string.installments);

        mInstallmentsFragment.getNavigationItem().setLeftButton(cancelButton);
        mInstallmentsFragment.getNavigationItem().setRightButton(doneButton);

        mInstallmentsNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        // The form is pushed without animation, and the navigation fragment is then placed into
        // installments_container through the child fragment manager.
        mInstallmentsNavigation.pushFragmentAnimated(mInstallmentsFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(com.velmeren.R.id.installments_container, mInstallmentsNavigation)
                .commit();

        return view;
    }

    private void notifyIntallmentsDataDidChange() {
        // Without a listener the change goes unreported, but Done still closes the container.
        if (getListener() != null) {
            getListener().onInstallmentsDataDidChange();
        }
    }
}
