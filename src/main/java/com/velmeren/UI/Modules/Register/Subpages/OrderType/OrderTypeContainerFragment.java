/*
 * A register sub-page for choosing an order's type or shipping option, hosting OrderTypeFragment
 * in an embedded navigation stack with Cancel and Done buttons. setOrder and setOrderType are
 * passed straight to that form. Done validates the form, may ask whether the order's items should
 * be updated too, then saves the form, closes the page and reports through
 * onOrderShippingDidChange. Any listener set on this page must implement this class's
 * EventListener, because getListener casts to it.
 */
package com.velmeren.UI.Modules.Register.Subpages.OrderType;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class OrderTypeContainerFragment extends RegisterSubPageFragment {
    private final NavigationFragment mOrderTypeNavigation = new NavigationFragment();
    private final OrderTypeFragment mOrderTypeFragment = new OrderTypeFragment();

    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onOrderShippingDidChange(DBOrder order);
    }

    public OrderTypeContainerFragment() {
        super();
        // R here is the kit's resource class, so app resources in this file use the full
        // com.velmeren.R prefix.
        setTitleResId(R.string.ic_local_shipping);
    }

    @Override
    public EventListener getListener() {
        // A listener that only implements the base RegisterSubPageFragment.EventListener makes
        // this cast throw ClassCastException.
        return (EventListener) super.getListener();
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        mOrderTypeFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_order_type_container, container, false);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerOnCloseEvent();
            }
        });

        // Restaurants see an order-type title and other businesses see a shipping title, although
        // both use the same form.
        final int itemTitle = DBCompany.getCurrentBusinessType().isRestaurant()
                ? com.velmeren.R.string.restaurant_order_type
                : com.velmeren.R.string.register_subpage_shipping;

        mOrderTypeFragment.getNavigationItem().setTitle(itemTitle);
        mOrderTypeFragment.getNavigationItem().setLeftButton(cancelButton);
        mOrderTypeFragment.getNavigationItem().setRightButton(doneButton);
        mOrderTypeFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);

        mOrderTypeNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mOrderTypeNavigation.pushFragmentAnimated(mOrderTypeFragment, false);

        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.order_type_container, mOrderTypeNavigation).commit();

        return view;
    }

    public void setOrderType(DBOrderType orderType) {
        mOrderTypeFragment.setOrderType(orderType);
    }

    private void onDoneClicked() {
        final DBOrder order = getOrder();
        // With no order or an invalid form, Done does nothing and the page stays open.
        if (order == null || !mOrderTypeFragment.validateItemValues()) {
            return;
        }

        // The finishing steps are shared by every path, and their order matters: the form is saved
        // first, so both the close event and the change event see the updated order.
        Runnable actionRunnable = new Runnable() {
            @Override
            public void run() {
                mOrderTypeFragment.formToModel();
                notifyListenerOnCloseEvent();
                notifyListenerOfChange();
            }
        };

        // Updating the items is the default; only the dialog's No answer clears it.
        mOrderTypeFragment.setShouldUpdateItems(true);

        // Only non-restaurant orders whose items have mixed shipping options are asked for
        // confirmation; all other orders finish at once with item updating left on.
        if (!DBCompany.getCurrentBusinessType().isRestaurant() && order.hasItemsWithMixedShippingOptions()) {
            ICAlertDialog.confirm(
                    com.velmeren.R.string.app_general_please_confirm,
                    Integer.valueOf(com.velmeren.R.string.shipping_confirm_update_items_prompt),
                    com.velmeren.R.string.shipping_confirm_update_items_no,
                    com.velmeren.R.string.shipping_confirm_update_items_yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //"NO"
                            mOrderTypeFragment.setShouldUpdateItems(false);
                            // The flag has been cleared, so the new type is saved without changing
                            // the items' own shipping options.
                            dialog.dismiss();
                            actionRunnable.run();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //"YES"
                            dialog.dismiss();
                            // The flag stays true, so the items are updated along with the order.
                            actionRunnable.run();
                        }
                    }
            ).show();
        } else {
            actionRunnable.run();
        }
    }

    private void notifyListenerOfChange() {
        // Unlike the container's cast in getListener, a missing listener is tolerated here and the
        // change is simply not reported.
        if (getListener() != null) {
            getListener().onOrderShippingDidChange(getOrder());
        }
    }
}
