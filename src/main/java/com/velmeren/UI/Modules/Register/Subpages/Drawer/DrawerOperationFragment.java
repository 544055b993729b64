/*
 * Builds a two-pane cash drawer screen, with a denomination counter on the left and a form chosen
 * by the subclass on the right, both added as child fragments when the view is created. The
 * denomination fragment reports its running total back through
 * onDenominationFormDidUpdateTotalAmount, which forwards it to the form, and harvestDenominations
 * copies the denomination details into the form on demand. A State value controls whether the
 * cancel button is enabled and whether the progress dialog shows, applied by invalidateView only
 * while the fragment is resumed. Subclasses supply the form class, the title, the setup run once
 * the loading dialog exists, and the operation itself.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class DrawerOperationFragment extends ICFragment implements CurrencyDenominationFragment.EventListener {
    /**
     * The listener receives false when the user cancels; other results are reported by subclasses
     * through notifyListenerAboutFinish.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onDrawerOperationFragmentDidFinish(boolean result);
    }

    /**
     * invalidateView treats only Waiting specially: it disables the left navigation button and
     * shows the loading dialog, while Default and Inactive both re-enable the button and dismiss
     * the dialog.
     */
    public enum State {
        Default,
        Waiting,
        Inactive
    }

    private State mState;

    private CurrencyDenominationFragment mDenominationFragment;
    private DrawerFormFragment mOperationFormFragment;

    protected ProgressDialog mLoadingDialog;
    /**
     * Holds the last requested message id even when setLoadingMessage runs before the dialog
     * exists.
     */
    protected Integer mLoadingMessage;

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public DrawerFormFragment getOperationFormFragment(){
        return mOperationFormFragment;
    }

    protected State getState() {
        return mState;
    }

    /**
     * The new state takes effect at once only while resumed; otherwise it is stored, and onResume
     * applies it later.
     */
    protected void setState(State newState) {
        this.mState = newState;
        invalidateView();
    }

    protected void setLoadingMessage(int stringTextId) {
        mLoadingMessage = stringTextId;
        if (mLoadingDialog == null) {
            return;
        }

        mLoadingDialog.setMessage(LocalizationManager.getString(stringTextId));
    }

    @Override
    public void onResume() {
        super.onResume();

        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_operation, container, false);

        mLeftContainer = view.findViewById(R.id.leftContainer);

        // Declared final so the click listeners below can capture it, and the same colors are
        // reused for the cancel and close buttons.
        final ColorStateList buttonTextColor = getActivity().getResources().getColorStateList(com.velmeren.isskit.R.color.button_inverted_selector);
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setTextColor(buttonTextColor);
        cancelButton.setOnClickListener(mCancelButtonListener);

        getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        getNavigationItem().setTitle(getTitleId());
        getNavigationItem().setLeftButton(cancelButton);

        // Both child fragments are rebuilt on every view creation. The form class needs an
        // accessible no-argument constructor, and a reflection failure is only logged, not
        // rethrown.
        mDenominationFragment = new CurrencyDenominationFragment();
        try {
            mOperationFormFragment = getOperationFormFragmentClass().newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            LogManager.log(e);
        }
        // Registering this fragment as the listener makes total updates reach
        // onDenominationFormDidUpdateTotalAmount.
        mDenominationFragment.setListener(this);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.leftContainer, mDenominationFragment)
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rightContainer, mOperationFormFragment)
                .commit();

        // On phones the denomination panel is hidden and opened on demand
        if (!ICDevice.isTablet()) {
            Button denominationBtn = view.findViewById(R.id.denominationButton);
            denominationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the panel is open, a close button replaces cancel on the left; tapping
                    // it hides the panel again and puts back the cancelButton captured from
                    // onCreateView.
                    mLeftContainer.setVisibility(View.VISIBLE);

                    MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
                    closeButton.setText(com.velmeren.isskit.R.string.ic_arrow_back);
                    closeButton.setTextColor(buttonTextColor);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLeftContainer.setVisibility(View.GONE);
                            getNavigationItem().setLeftButton(cancelButton);
                        }
                    });
                    getNavigationItem().setLeftButton(closeButton);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog is created before initialSetup so that any state or message change made
        // during setup finds it in place.
        mLoadingDialog = ICProgressDialog.createDialog(LocalizationManager.getString(R.string.loading), LocalizationManager.getString(R.string.please_wait), null);
        initialSetup();
    }

    View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyListenerAboutFinish(false);
        }
    };

    private View mLeftContainer;

    /**
     * The amount is forwarded unchanged to the form's drawer total.
     */
    @Override
    public void onDenominationFormDidUpdateTotalAmount(Double amount){
        mOperationFormFragment.setTotalInDrawer(amount);
    }

    protected void harvestDenominations() {
        // Once onDestroyView has cleared the denomination fragment, this returns without touching
        // the form.
        if (mOperationFormFragment == null || mDenominationFragment == null){
            return;
        }
        mOperationFormFragment.setDrawerDenominations(mDenominationFragment.getDenominationDetailsJson());
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference turns harvestDenominations into a no-op until a new view is
        // created.
        mDenominationFragment = null;
        super.onDestroyView();
    }

    private void invalidateView() {
        // Without this guard, changes made before resume would touch the navigation item and
        // dialog early; onResume calls this again to catch up.
        if (!isResumed()) {
            return;
        }

        boolean isWaiting = getState() == State.Waiting;
        getNavigationItem().getLeftButton().setEnabled(!isWaiting);

        // The dialog is shown only when it is not already visible, so repeated Waiting updates
        // don't show it twice.
        if (isWaiting && (mLoadingDialog != null && !mLoadingDialog.isShowing())) {
            ICProgressDialog.show(mLoadingDialog);
        }

        if (!isWaiting)
        {
            // Dismissal goes through the ICProgressDialog helper rather than through
            // mLoadingDialog directly.
            ICProgressDialog.dismiss();
        }
    }

    protected void notifyListenerAboutFinish(boolean result) {
        // With no listener attached, the finish result is silently dropped.
        if (getListener() != null) {
            getListener().onDrawerOperationFragmentDidFinish(result);
        }
    }

    /**
     * The returned class is instantiated reflectively in onCreateView.
     */
    protected abstract Class<? extends DrawerFormFragment> getOperationFormFragmentClass();

    protected abstract int getTitleId();

    protected abstract void initialSetup();

    protected abstract void processCashDrawerOperation();
}
