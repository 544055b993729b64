/*
 * Backs the self-checkout start screen: the start button and house-account results are forwarded
 * to the host listener, and the help button opens an info web dialog. Exit and the service menu
 * fire only after repeated taps, which MultiClickDetector instances count. House-account option
 * callbacks each open a new HouseAccountPopupFragment in a matching form mode, with this fragment
 * as its listener, so item and payment-method requests travel back up to the host.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.Shared.Components.MultiClickDetector;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class StartFragment
        extends ICFragment
        implements View.OnClickListener,
        HouseAccountOptionsPopUpWindow.EventListener,
        HouseAccountPopupFragment.EventListener{

    /**
     * The tap-driven callbacks check the listener's type first, but the house-account forwards
     * cast it directly, so the host must implement this interface.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStartButtonPressed();
        void onSearchTextEntered(String searchText);
        void onServiceMenuButtonPressed();
        void onExitButtonPressed();
        void onHouseAccountPaymentMethodSelected(PaymentMethod paymentMethod, DBOrderItem orderItem);
        void onHouseAccountItemInsertRequested(DBCustomer customer, DBOrderItem orderItem);
    }

    private Button mStartButton;
    private Button mExitButton;
    private Button mServiceMenuButton;
    private Button mHelpButton;
    private HouseAccountOptionsPopUpWindow mHouseAccountOptionsPopUpWindow;
    /**
     * Dimming view behind the options popup; it is hidden again when that popup is dismissed.
     */
    private View mPopupBackgroundView;
    /**
     * Holds the most recent house-account form; each new form replaces the reference.
     */
    private HouseAccountPopupFragment mHouseAccountOperationFragment;

    // The service menu opens only after five taps in a row
    private final MultiClickDetector mServiceMenuButtonClicksDetector = new MultiClickDetector(5, new MultiClickDetector.ClicksListener() {
        @Override
        public void onClicks() {
            // If the listener is absent or of another type, the completed tap sequence is dropped
            // without effect.
            if (getListener() != null && getListener() instanceof EventListener) {
                ((EventListener) getListener()).onServiceMenuButtonPressed();
            }
        }
    });

    // Exit requires three taps in a row
    private final MultiClickDetector mExitMenuButtonClicksDetector = new MultiClickDetector(3, new MultiClickDetector.ClicksListener() {
        @Override
        public void onClicks() {
            if (getListener() != null && getListener() instanceof EventListener) {
                ((EventListener) getListener()).onExitButtonPressed();
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_selfcheckout_start, container, false);
        mPopupBackgroundView = contentView.findViewById(R.id.popupBackground);
        mStartButton = (Button) contentView.findViewById(R.id.startButton);
        // The fragment itself is the click listener, so onClick below handles only the start
        // button.
        mStartButton.setOnClickListener(this);

        mHelpButton = contentView.findViewById(R.id.help_button);
        mHelpButton.setOnClickListener(v -> {
            InfoWebViewDialog.Type type = InfoWebViewDialog.Type.SelfcheckoutHelp;
            // The dialog is added to the child fragment manager, tagged with the type's name.
            new InfoWebViewDialog().setType(type).show(getChildFragmentManager(), type.name());
        });

        mExitButton = (Button) contentView.findViewById(R.id.exitButton);
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap only advances the count; onExitButtonPressed runs once the detector
                // has seen its three taps.
                mExitMenuButtonClicksDetector.onClickEvent();
            }
        });
        mServiceMenuButton = (Button) contentView.findViewById(R.id.serviceMenuButton);
        mServiceMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as exit, but with five taps before the service menu callback.
                mServiceMenuButtonClicksDetector.onClickEvent();
            }
        });
        return contentView;

    }

    /**
     * A new popup fragment is built for each request and shown through PopupFragment on the child
     * manager, with this fragment receiving its results.
     */
    private void showHouseAccountForm(HouseAccountFragment.FormMode formMode) {
        mHouseAccountOperationFragment = new HouseAccountPopupFragment();
        mHouseAccountOperationFragment.setFormMode(formMode);
        mHouseAccountOperationFragment.setListener(this);
        PopupFragment.show(getChildFragmentManager(), mHouseAccountOperationFragment);
    }

    @Override
    public void onClick(View v) {
        if (getListener() != null && getListener() instanceof EventListener) {
            ((EventListener) getListener()).onStartButtonPressed();
        }
    }

    /**
     * Completed house-account requests need no action on this screen.
     */
    @Override
    public void onHouseAccountRequestCompleted(DBCustomer customer, DBGiftCard giftCard) {
    }

    @Override
    public void onPopUpWindowDismiss(PopupWindow popup) {
        // Hiding the dimming background makes the start screen fully visible again.
        mPopupBackgroundView.setVisibility(View.GONE);
    }

    /**
     * Each option button maps to one form mode: open creates an account, update validates it, load
     * adds money, check shows the balance, change pin updates the pin and forgot resets it.
     */
    @Override
    public void onOpenButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.CreateAccount);
    }

    @Override
    public void onUpdateButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.ValidateAccount);
    }

    @Override
    public void onLoadButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.LoadMoney);
    }

    @Override
    public void onCheckButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.CheckBalance);
    }

    @Override
    public void onChangePinButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.UpdatePin);
    }

    @Override
    public void onForgotButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.ResetPin);
    }

    @Override
    public void onHouseAccountItemInsertRequested(DBCustomer customer, DBOrderItem orderItem) {
        // Passes the customer and the item up unchanged, for the host to add to the order.
        if (getListener() != null) {
            ((EventListener) getListener()).onHouseAccountItemInsertRequested(customer, orderItem);
        }
    }

    @Override
    public void onHouseAccountPaymentMethodSelected(PaymentMethod paymentMethod, DBOrderItem orderItem) {
        // Passes the chosen payment method and the item up unchanged, for the host to act on.
        if (getListener() != null) {
            ((EventListener) getListener()).onHouseAccountPaymentMethodSelected(paymentMethod, orderItem);
        }
    }

}
