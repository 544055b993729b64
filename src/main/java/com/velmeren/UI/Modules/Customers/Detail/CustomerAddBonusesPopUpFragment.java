/*
 * Wraps the bonus amount screen in a popup with its own navigation bar, Cancel and Done buttons,
 * and forwards the result to an outer listener. An amount can arrive two ways: Done reads the
 * inner fragment's current amount, and numpad Enter reaches onAmountSelected through the inner
 * fragment. Both set mAmountSelected, and onDismiss checks it so a cancellation callback is not
 * sent after a selection. Neither Done nor Enter dismisses the popup; the outer listener must
 * close it.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerAddBonusesPopUpFragment extends PopupFragment implements CustomerAddBonusesFragment.EventListener {
    /**
     * Created together with the popup, so onCreateView configures and pushes these same instances.
     */
    private NavigationFragment mNavigationFragment = new NavigationFragment();
    private CustomerAddBonusesFragment mCustomerAddBonusesFragment = new CustomerAddBonusesFragment();

    public interface EventListener {
        void onAmountSelected(Double amount);
        void onAmountSelectionCanceled();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_customer_add_bonuses, container, false);

        // Cancel only dismisses; the cancellation callback itself comes from onDismiss.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(R.string.app_general_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before notifying, so if the listener dismisses the popup in
                // response, onDismiss sees the selection and skips the cancel callback.
                mAmountSelected = true;
                if (getListener() != null) {
                    getListener().onAmountSelected(mCustomerAddBonusesFragment.getAmount());
                }
            }
        });

        // Routes the inner fragment's Enter event back to this popup's onAmountSelected.
        mCustomerAddBonusesFragment.setListener(this);
        mCustomerAddBonusesFragment.getNavigationItem().setTitle(R.string.enter_amount_to_add);
        mCustomerAddBonusesFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mCustomerAddBonusesFragment.getNavigationItem().setLeftButton(cancelButton);
        mCustomerAddBonusesFragment.getNavigationItem().setRightButton(doneButton);

        // Pushed without animation so the amount screen is already in place when the popup shows.
        mNavigationFragment.pushFragmentAnimated(mCustomerAddBonusesFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, mNavigationFragment)
                .commit();

        return view;
    }

    @Override
    public void onAmountSelected(Double amount) {
        mAmountSelected = true;
        if (getListener() != null) {
            getListener().onAmountSelected(amount);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on any dismissal, not only Cancel. If the popup is closed after an amount was
        // chosen, the cancel callback is not sent.
        super.onDismiss(dialog);

        if (!mAmountSelected && getListener() != null) {
            getListener().onAmountSelectionCanceled();
        }
    }

    private EventListener mListener;
    /**
     * False until Done or Enter is used and never reset, so after one selection any later
     * dismissal of this instance sends no cancel.
     */
    private boolean mAmountSelected;

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }
}
