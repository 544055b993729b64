/*
 * First step of Astro redemption: the popup lists the customer's rewards and, when one is tapped,
 * checks it against the customer. A valid reward opens AstroRewardItemsPopup, and this popup
 * closes either way. Order, customer and rewards are set only through show. The Select button is
 * hidden because tapping a reward is itself the action, delivered through the EventListener
 * callback.
 */
package com.velmeren.UI.Modules.Register.Subpages.Astro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class AstroRewardsPopup extends AstroPopupBase implements AstroRewardsFragment.EventListener {

    private final AstroRewardsFragment mAstroRewardsFragment = new AstroRewardsFragment();
    private List<GetAstroRewardsTask.AstroReward> mAstroRewards;
    private DBOrder mOrder;
    private DBCustomer mCustomer;

    public void setRewards(List<GetAstroRewardsTask.AstroReward> rewards) {
        mAstroRewards = rewards;
    }
    private void setOrder(DBOrder order) {
        mOrder = order;
    }
    private void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    public static void show(FragmentManager fragmentManager, DBOrder order, DBCustomer customer, List<GetAstroRewardsTask.AstroReward> rewards) {
        final AstroRewardsPopup astroRewardsPopup = new AstroRewardsPopup();
        astroRewardsPopup.setOrder(order);
        astroRewardsPopup.setCustomer(customer);
        astroRewardsPopup.setRewards(rewards);
        astroRewardsPopup.show(fragmentManager, LocalizationManager.getString(R.string.astro_rewards));
    }

    @Override
    protected int getTitleRes() {
        return R.string.astro_rewards;
    }

    @Override
    protected ICFragment getFragment() {
        return mAstroRewardsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rewards and listener go to the fragment before super.onCreateView pushes it; unlike
        // the items popup there is no null check here, so null rewards are passed on as they are.
        mAstroRewardsFragment.setPrograms(mAstroRewards);
        mAstroRewardsFragment.setListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Button getRightButton() {
        Button button = super.getRightButton();
        // INVISIBLE rather than GONE hides the button while keeping its space in the bar.
        button.setVisibility(View.INVISIBLE);
        return button;
    }

    @Override
    public void onAstroRewardSelected(GetAstroRewardsTask.AstroReward astroReward) {
        // A null reward, a missing customer, or a reward whose validateCustomer rejects the
        // customer closes the popup without opening the item list.
        if (astroReward == null || mCustomer == null || !astroReward.validateCustomer(mCustomer)) {
            dismiss();
            return;
        }
        // The item popup is shown through the same fragment manager that holds this one, before
        // this popup dismisses.
        AstroRewardItemsPopup.show(getParentFragmentManager(), mOrder, astroReward);
        dismiss();
    }
}
