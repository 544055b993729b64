/*
 * Shows the tips editor inside an embedded navigation stack as a register subpage, and puts cancel
 * and done buttons in its navigation bar. Setting an order passes it straight through to the inner
 * tips form. Cancel only closes the subpage. Done first writes the form back into the order, then
 * tells the listener that the tip data changed, then closes.
 */
package com.velmeren.UI.Modules.Register.Subpages.Tips;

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

public class TipsContainerFragment extends RegisterSubPageFragment {
    /**
     * Any listener given to this page must implement this interface, because getListener casts the
     * base listener to it.
     */
    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onTipsDataDidChange();
    }

    /**
     * Both inner fragments are created with the page, so the tips form can receive an order before
     * or after its view exists.
     */
    private final NavigationFragment mTipsNavigation = new NavigationFragment();

    private final TipsFragment mTipsFragment = new TipsFragment();

    public TipsContainerFragment() {
        setTitleResId(R.string.ic_attach_money);
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        // TipsFragment.setOrder only fills its rows once its view exists, so calling it before the
        // view is built just stores the order.
        mTipsFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_order_tips_container, container, false);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new Button(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyListenerOnCloseEvent();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: formToModel writes the checked employees' amounts into the order
                // before the listener is notified, so the listener reads the new tips.
                mTipsFragment.formToModel();
                notifyTipsDataDidChange();
                notifyListenerOnCloseEvent();
            }
        });

        mTipsFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mTipsFragment.getNavigationItem().setTitle(com.velmeren.R.string.tips);
        mTipsFragment.getNavigationItem().setLeftButton(cancelButton);
        mTipsFragment.getNavigationItem().setRightButton(doneButton);

        // The tips form is the root of the embedded stack and is pushed without animation, so it
        // is already in place when the container is committed.
        mTipsNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mTipsNavigation.pushFragmentAnimated(mTipsFragment, false);

        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.tips_container, mTipsNavigation).commit();

        return view;
    }

    private void notifyTipsDataDidChange() {
        // With no listener the change notification is dropped, but the order has already been
        // updated by formToModel.
        if (getListener() != null) {
            getListener().onTipsDataDidChange();
        }
    }
}
