/*
 * Wraps the gift card balance screen in an embedded navigation stack so that it gets a navigation
 * bar with a cancel button, and forwards reset and activation events to the inner screen. The
 * wrapper creates both child fragments once, as final fields, so the same instances are reused
 * each time the view is rebuilt. onCreateView sets up the navigation item before the inner screen
 * is pushed and the stack is placed in gift_card_container. Closing, appearing and resetting all
 * reset the inner screen as well.
 */
package com.velmeren.UI.Modules.Register.Subpages.GiftCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class GiftCardBalanceContainerFragment extends RegisterSubPageFragment {

    private final NavigationFragment mGiftCardNavigation = new NavigationFragment();
    private final GiftCardTabContainer mGiftCardFragment = new GiftCardTabContainer();

    public GiftCardBalanceContainerFragment() {
        super();
        setTitleResId(R.string.ic_card_giftcard);
    }

    @Override
    public void resetToInitialState() {
        super.resetToInitialState();

        mGiftCardFragment.resetToInitialState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_gift_card_balance_container, container, false);

        // Pressing this bar button raises the close event, and the overridden
        // notifyListenerOnCloseEvent then resets the inner screen too.
        FontRobotoMediumGlyphButton leftBarButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        leftBarButton.setOnClickListener(v -> notifyListenerOnCloseEvent());

        mGiftCardFragment.getNavigationItem().setTitle(com.velmeren.R.string.register_subpage_gift_card);
        mGiftCardFragment.getNavigationItem().setLeftButton(leftBarButton);
        mGiftCardFragment.setNavigationBarVisible(true);

        mGiftCardNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        // The push is not animated because the stack is still being built before it is attached.
        mGiftCardNavigation.pushFragmentAnimated(mGiftCardFragment, false);

        // replace rather than add, so a rebuilt view holds only one navigation child in the
        // container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.velmeren.R.id.gift_card_container, mGiftCardNavigation)
                .commit();

        return view;
    }

    @Override
    protected void notifyListenerOnCloseEvent() {
        super.notifyListenerOnCloseEvent();
        mGiftCardFragment.resetToInitialState();
    }

    @Override
    public void didAppear() {
        // Each time the page appears, its previous code and balance are cleared.
        mGiftCardFragment.resetToInitialState();
    }

    @Override
    public void activated() {
        mGiftCardFragment.activated();
    }
}
