/*
 * Lets a self-checkout customer put cash change on a house account. A segmented control picks
 * between validating an existing account and silently creating a new one, which sets the mode of
 * an embedded HouseAccountFragment shown in a view pager. Continue calls apply on that fragment.
 * Its houseAccountRequestCompleted callback sends a WebPaymentTask for the change, and success
 * reports onChangeApplied(false). Skip looks up, or else creates, a company account keyed by the
 * company phone, adds the change to it and reports onChangeApplied(true). A customer who does not
 * respond to the presence check is reported the same way. setOrder and setChangeAmount must
 * precede init.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Shared.Components.CustomerPresenceCheckControl;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.ICWrapContentViewPager;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashChangeDecisionFragment extends ICFragment implements HouseAccountFragment.EventListener,
        FormItem.EventListener, WebPaymentTask.WebPaymentCompletionListener {
    public enum ChangeOperation {
        AddToExisting("Add to account"),
        OpenNew("Open new account");

        private String mTitle;

        ChangeOperation(String title) {
            mTitle = title;
        }

        /**
         * Returns the title rather than the constant name, so any option shown through toString
         * reads "Add to account" or "Open new account".
         */
        public String toString() {
            return mTitle;
        }
    }

    private HouseAccountFragment mHouseAccountFragment = new HouseAccountFragment();
    private CustomerPresenceCheckControl mCustomerPresenceCheckControl;
    private DBOrder mOrder;
    /**
     * The same amount is used both for the web payment and for the company account balance.
     */
    private double mChangeAmount;

    private TextView mChangeTextView;
    private ICWrapContentViewPager mContentPager;
    private Button mContinueButton;
    private Button mSkipButton;
    private SegmentedControlFormItem mSegmentedControlFormItem;
    /**
     * Backs the pager adapter; the shown code adds only the house account fragment.
     */
    private ArrayList<ICFragment> mSubPages;

    public List<ICFragment> getSubPagesAvailable() {
        return mSubPages;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }
    public void setChangeAmount(double value) {
        mChangeAmount = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_checkout_cash_change_decision, container, false);

        mChangeTextView = rootView.findViewById(R.id.change_text_view);
        mSegmentedControlFormItem = rootView.findViewById(R.id.segmented_control_form_item);


        mSubPages = new ArrayList<>();

        mContentPager = rootView.findViewById(R.id.contentPager);
        mContentPager.setAdapter(new PagerAdapter(this.getChildFragmentManager()));
        mContentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The wrap-content pager is measured again for the page just selected, so its
                // height follows that page.
                mContentPager.reMeasureCurrentPage(mContentPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mContinueButton = rootView.findViewById(R.id.continueButton);
        mSkipButton = rootView.findViewById(R.id.skipButton);

        mHouseAccountFragment.setListener(this);

        List<ChangeOperation> options = new ArrayList<>();
        options.add(ChangeOperation.AddToExisting);
        options.add(ChangeOperation.OpenNew);
        mSegmentedControlFormItem.setOptionsModels(options);
        mSegmentedControlFormItem.setListener(this);
        mSegmentedControlFormItem.setValue(ChangeOperation.AddToExisting);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presence check is reset before apply, and it is restarted with 15 if the
                // later payment fails.
                mCustomerPresenceCheckControl.reset();
                mHouseAccountFragment.apply();
            }
        });

        // Gives the nested anonymous listeners a handle on this fragment.
        final CashChangeDecisionFragment selfReference = this;

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomerPresenceCheckControl.reset();

                final DBCompany company = DBCompany.currentCompany();
                final String companyPhone = company.phone;

                final HouseAccountTask.HouseAccountInfo info = new HouseAccountTask.HouseAccountInfo();
                // The first request only fetches the company account. Its failure falls back to
                // creating one with the same info object.
                info.operation = HouseAccountTask.AccountOperation.Get.getValue();
                info.firstName = "Company";
                info.lastName = "Account";
                info.cellPhone = companyPhone;
                info.pin = CryptographyManager.aes256EncryptToBase64("1111", "ENCRYPTION_KEY_PLACEHOLDER").trim();

                HouseAccountTask task =  new HouseAccountTask(info, new HouseAccountTask.HouseAccountCompletionListener() {
                    @Override
                    public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
                        if(success) {
                            selfReference.addChangeToCompanyAccount(info, response.houseAccount);
                        } else {
                            // This changes the shared info object in place.
                            // addChangeToCompanyAccount later overwrites the operation again.
                            info.operation = HouseAccountTask.AccountOperation.Create.getValue();
                            HouseAccountTask task2 =  new HouseAccountTask(info, new HouseAccountTask.HouseAccountCompletionListener() {
                                @Override
                                public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
                                    if(success) {
                                        selfReference.addChangeToCompanyAccount(info, response.houseAccount);
                                    } else {
                                        // If creation also fails, the change is reported as
                                        // skipped without any balance being added.
                                        selfReference.onChangeSkipped();
                                    }
                                }
                            });
                            task2.execute();
                        }
                    }
                });
                task.execute();
                // The progress dialog stays up through the chained requests and is dismissed in
                // onChangeSkipped.
                ICProgressDialog.processing();
            }
        });

        showPage(mHouseAccountFragment);

        mCustomerPresenceCheckControl = new CustomerPresenceCheckControl(15, 5, this.getActivity());
        // No response from the customer ends the step as skipped, the same result as the Skip
        // button.
        mCustomerPresenceCheckControl.setCustomerDidNotRespondListener(new CustomerPresenceCheckControl.CustomerDidNotRespondListener() {
            @Override
            public void onCustomerDidNotRespond() {
                if (getListener() != null) {
                    ((EventListener) getListener()).onChangeApplied(true);
                }
            }
        });

        return rootView;
    }

    /**
     * Turns the fetched or created company account into an AddBalance request for the change
     * amount. Success and failure both end in onChangeSkipped.
     */
    private void addChangeToCompanyAccount(final HouseAccountTask.HouseAccountInfo info, DBGiftCard houseAccount) {
        info.operation = HouseAccountTask.AccountOperation.AddBalance.getValue();
        info.amount = mChangeAmount;
        info.accountId = houseAccount.getServerId();

        HouseAccountTask task = new HouseAccountTask(info, new HouseAccountTask.HouseAccountCompletionListener() {
            @Override
            public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
                onChangeSkipped();
            }
        });
        task.execute();
    }

    /**
     * Reports the change as skipped, then dismisses the progress dialog shown by Skip.
     */
    private void onChangeSkipped() {
        if (getListener() != null) {
            ((EventListener) getListener()).onChangeApplied(true);
        }

        ICProgressDialog.dismiss();
    }

    /**
     * Adds the fragment if it is not in the pager yet, then refreshes the adapter. The off-screen
     * limit is raised to the page count so every page stays alive. The page is then selected
     * without animation.
     */
    private void showPage(ICFragment fragment) {
        int fragmentIndex = getSubPagesAvailable().indexOf(fragment);

        if (fragmentIndex < 0) {
            getSubPagesAvailable().add(fragment);
            mContentPager.getAdapter().notifyDataSetChanged();
            mContentPager.setOffscreenPageLimit(getSubPagesAvailable().size());
            fragmentIndex = getSubPagesAvailable().size() - 1;
        }

        mContentPager.setCurrentItem(fragmentIndex, false);
    }



    @Override
    public void houseAccountRequestCompleted(DBCustomer customer, DBGiftCard giftCard) {
        Map<String, Object> additionalInfo = new HashMap<>();
        // The gift card code goes under the cellPhone key, and the customer's pin code goes under
        // pin.
        additionalInfo.put("cellPhone", giftCard.giftCardCode);
        additionalInfo.put("pin", customer.pinCode);


        new WebPaymentTask(WebPaymentTask.WebPaymentType.HouseAccount, customer.serverId,
                null, mChangeAmount, true, false,
                additionalInfo, this).execute();

        // Dismissed in onWebPaymentCompleted, on success or failure.
        ICProgressDialog.processing();
    }

    @Override
    public void houseAccountItemCreated(DBCustomer customer, DBOrderItem item) {

    }

    public void init() {
        // The text and the presence-check restart happen only after the view is created.
        if(mChangeTextView != null) {
            mChangeTextView.setText(String.format("Your change is %s", Money.formatCurrency(mChangeAmount)));
            focusOmMarkedCardNumber();
            mCustomerPresenceCheckControl.restart(15);
        }

        // mOrder must be set, or this fails. A customer who already has a house account skips the
        // form: the check is reset and the payment starts at once.
        if(mOrder.getCustomer() != null && mOrder.getCustomer().getHouseAccount() != null) {
            if (mCustomerPresenceCheckControl != null) {
                mCustomerPresenceCheckControl.reset();
            }
            houseAccountRequestCompleted(mOrder.getCustomer(), mOrder.getCustomer().getHouseAccount());
        }
    }

    /**
     * Reads the live page list each time, so showPage's notifyDataSetChanged makes new pages
     * appear.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return getSubPagesAvailable().get(i);
        }

        @Override
        public int getCount() {
            return getSubPagesAvailable().size();
        }
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        // Any value other than AddToExisting selects silent account creation.
        ChangeOperation changeOperation = (ChangeOperation)newValue;

        if(changeOperation == ChangeOperation.AddToExisting) {
            mHouseAccountFragment.setFormMode(HouseAccountFragment.FormMode.ValidateAccount);
        } else {
            mHouseAccountFragment.setFormMode(HouseAccountFragment.FormMode.CreateAccountSilent);
        }
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

    }

    public interface EventListener extends ICFragment.EventListener {
        void onChangeApplied(boolean skipped);
    }

    @Override
    public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
        ICProgressDialog.dismiss();

        if (success) {
            if (getListener() != null) {
                ((EventListener) getListener()).onChangeApplied(false);
            }
        } else {
            // A failed payment restarts the presence check and leaves the form open for another
            // attempt.
            mCustomerPresenceCheckControl.restart(15);
            ICAlertDialog.toastError(errorMessage);
        }
    }


    /**
     * Restores the default choice and ValidateAccount mode. The segmented control is null until
     * the view exists, so it is guarded.
     */
    public void reset() {
        if(mSegmentedControlFormItem != null)
            mSegmentedControlFormItem.setValue(ChangeOperation.AddToExisting);

        mHouseAccountFragment.reset();
        mHouseAccountFragment.setFormMode(HouseAccountFragment.FormMode.ValidateAccount);
    }
    public void focusOmMarkedCardNumber() {
        if(mHouseAccountFragment != null) {
            mHouseAccountFragment.focusOmMarkedCardNumber();
        }
    }
}
