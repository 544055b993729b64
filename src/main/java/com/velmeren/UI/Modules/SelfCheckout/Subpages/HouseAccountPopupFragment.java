/*
 * Wraps a HouseAccountFragment in a full-screen popup with a navigation stack. Its bar holds a
 * Back button that dismisses and an apply button that calls the child's apply. setFormMode picks
 * the title, whether apply is shown, and the child's mode. When called before the view exists it
 * only stores the mode, and onCreateView applies it. The child reports back through two listener
 * interfaces. This class forwards created items, the chosen payment method and completion to its
 * own EventListener, then dismisses, except after ValidateAccount, where it turns the same popup
 * into an account update.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class HouseAccountPopupFragment extends PopupFragment implements HouseAccountFragment.EventListener, HouseAccountFragment.PaymentMethodSelectedListener {
    public interface EventListener {
        void onHouseAccountItemInsertRequested(DBCustomer customer, DBOrderItem item);
        void onHouseAccountPaymentMethodSelected(PaymentMethod method, DBOrderItem item);
        void onHouseAccountRequestCompleted(DBCustomer customer, DBGiftCard giftCard);
    }

    private EventListener mListener;
    /**
     * Created with the popup and reused for its whole life. After validation it is reset and
     * refilled rather than replaced.
     */
    private HouseAccountFragment mHouseAccountFragment = new HouseAccountFragment();
    private NavigationFragment mNavigationFragment;
    private FontRobotoMediumGlyphButton mApplyButton;

    /**
     * The mode applied in onCreateView when setFormMode was not called earlier.
     */
    private HouseAccountFragment.FormMode mFormMode = HouseAccountFragment.FormMode.CreateAccount;

    /**
     * Set by onPaymentMethodSelected and cleared whenever setFormMode reaches the views. A
     * non-null value changes how houseAccountItemCreated and houseAccountRequestCompleted behave.
     */
    private PaymentMethod mPaymentMethod;
    /**
     * Set only in the cash branch of houseAccountItemCreated, and passed along with the payment
     * method when the request completes.
     */
    private DBOrderItem mGiftCardItem;

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfcheckout_house_account_operation, container, false);

        mNavigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setText(R.string.app_general_back);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mApplyButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyButtonPressed();
            }
        });

        // The navigation item is configured before the child is pushed, so the bar shows these
        // buttons from its first display.
        mHouseAccountFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mHouseAccountFragment.getNavigationItem().setLeftButton(cancelButton);
        mHouseAccountFragment.getNavigationItem().setRightButton(mApplyButton);
        mHouseAccountFragment.setListener(this);
        mHouseAccountFragment.setPaymentMethodSelectedListener(this);
        mNavigationFragment.pushFragmentAnimated(mHouseAccountFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, mNavigationFragment)
                .commit();

        // mApplyButton now exists, so the stored mode is applied to the title, the button and the
        // child.
        setFormMode(mFormMode);

        return view;
    }

    private void applyButtonPressed() {
        mHouseAccountFragment.apply();
    }

    public void setFormMode(HouseAccountFragment.FormMode mode) {
        // Before onCreateView the button is null; only mFormMode is recorded, and onCreateView
        // calls back here.
        if (mApplyButton != null) {
            mPaymentMethod = null;

            String title = "";
            int applyButtonVisibility = View.VISIBLE;

            switch (mode) {
                case CreateAccount:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_create_title);
                    break;
                case UpdateAccount:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_update__title);
                    break;
                case LoadMoney:
                    // With apply hidden, the child can still be applied through
                    // onPaymentMethodSelected, which calls apply itself.
                    applyButtonVisibility = View.GONE;
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_load_money_title);
                    break;
                case CheckBalance:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_check_balance_title);
                    break;
                case UpdatePin:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_update_pin_title);
                    break;
                // ResetPin and SetPin share one title, as do ValidateAccount and GetAccount below.
                case ResetPin:
                case SetPin:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_reset_pin_title);
                    break;
                case ValidateAccount:
                case GetAccount:
                    title = LocalizationManager.getString(R.string.self_checkout_house_account_validate_title);
                    break;
            }

            mApplyButton.setVisibility(applyButtonVisibility);
            mHouseAccountFragment.getNavigationItem().setTitle(title);
            mHouseAccountFragment.setFormMode(mode);
        }

        mFormMode = mode;
    }

    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }

    @Override
    public void houseAccountItemCreated(DBCustomer customer, DBOrderItem item) {
        // For a cash payment the item is kept back: the listener is asked to insert with a null
        // item, and the stored item goes out later with the payment method. For any other case the
        // item is passed straight away.
        if (mPaymentMethod != null && mPaymentMethod.type == PaymentMethod.Type.Cash) {
            // save gift card item here
            mGiftCardItem = item;

            if (mListener != null) {
                mListener.onHouseAccountItemInsertRequested(customer, null);
            }
        } else {
            if (mListener != null) {
                mListener.onHouseAccountItemInsertRequested(customer, item);
            }
        }
    }

    @Override
    public void houseAccountRequestCompleted(DBCustomer customer, DBGiftCard giftCard) {
        // A successful validation does not close the popup. The child is reset, loaded with the
        // returned customer, and switched to UpdateAccount, which also clears mPaymentMethod.
        if (mHouseAccountFragment.getFormMode() == HouseAccountFragment.FormMode.ValidateAccount) {
            // redirect to update account area
            mHouseAccountFragment.reset();
            mHouseAccountFragment.setExistingAccount(customer);

            setFormMode(HouseAccountFragment.FormMode.UpdateAccount);
            return;
        }

        // Reports the payment method chosen in this popup together with any item held back for
        // cash.
        if (mPaymentMethod != null && mListener != null) {
            mListener.onHouseAccountPaymentMethodSelected(mPaymentMethod, mGiftCardItem);
        }
        if (mHouseAccountFragment.getFormMode() == HouseAccountFragment.FormMode.GetAccount) {
            mListener.onHouseAccountRequestCompleted(customer, giftCard);
        }
        dismiss();
    }

    /**
     * The method is stored before apply runs, so the callbacks that apply triggers already see it.
     * Reversing these two lines would send the item through the non-cash branch.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod method) {
        mPaymentMethod = method;
        mHouseAccountFragment.apply();
    }
}
