/*
 * Popup that runs the bonuses processing step for an order inside a navigation container. The
 * step's fragment gets a close button and the step's title; on success the order is saved, a
 * success toast is shown and the popup closes, while an error only shows a toast and leaves the
 * popup open for another try.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Payments.Subpages.SynergyPaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyPopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SynergyBonusesPopup  extends KeyInputReadyPopupFragment {
    private final SynergyBonusesProcessing mSynergyBonusesProcessing = new SynergyBonusesProcessing();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    public SynergyBonusesPopup() {}

    public void setOrder(DBOrder order) {
        mSynergyBonusesProcessing.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // If the processing step has no fragment, the popup still opens, but its navigation
        // container is empty.
        SynergyPaymentFragment synergyFragment = (SynergyPaymentFragment) mSynergyBonusesProcessing.getFragment();
        if (synergyFragment != null) {
            synergyFragment.getNavigationItem().setTitle(mSynergyBonusesProcessing.getTitle());
            synergyFragment.getNavigationItem().setLeftButton(closeButton);

            // The popup's key handler is lent to the step while it runs and is taken back on
            // success.
            mSynergyBonusesProcessing.setKeyInputHandler(getKeyInputHandler());
            mSynergyBonusesProcessing.setCallback(new Callback() {
                @Override
                public void onSuccess(Object result) {
                    mSynergyBonusesProcessing.setKeyInputHandler(null);
                    // The step is marked finished before the order is saved and the popup is
                    // dismissed.
                    mSynergyBonusesProcessing.setFinished(true);
                    DBOrder order = mSynergyBonusesProcessing.getOrder();
                    if (order != null) {
                        // The order is reloaded from the database by id and that copy is saved
                        // without its relations.
                        SyncableEntity.load(DBOrder.class, order.getId()).saveWithoutRelations();
                        ICAlertDialog.toastMessage(com.velmeren.R.string.loyalty_points_update_success);
                    }
                    dismiss();
                }

                @Override
                public void onError(Exception e) {
                    ICAlertDialog.toastError(e != null ? e.getMessage() : "Unknown error");
                }
            });

            // The step is initialised here and the fragment is told not to begin processing on its
            // own, so processing starts only through the step.
            mSynergyBonusesProcessing.onInit();
            synergyFragment.setShouldBeginProcessingAutomatically(false);
            mNavigationFragment.pushFragmentAnimated(synergyFragment, false);
        }

        getChildFragmentManager().beginTransaction().replace(com.velmeren.R.id.container, mNavigationFragment).commit();

        return view;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9f;
    }
}
