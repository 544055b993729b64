/*
 * Second step of Astro redemption: the popup lists the reward's eligibleStoreProducts. After the
 * user confirms in a dialog, its Select button looks up the reward's eligible item that the
 * company's Astro configuration matches to the chosen product. On a match it broadcasts a request
 * to activate the register module, carrying the reward, the matched item and the product. The
 * popup dismisses on every path after confirmation, and show is the entry point because the reward
 * lives only in a field set there.
 */
package com.velmeren.UI.Modules.Register.Subpages.Astro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Astro.GetAstroRewardsTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class AstroRewardItemsPopup extends AstroPopupBase {

    /**
     * Created once per popup and handed to the base class by getFragment; onCreateView fills it
     * before the base class pushes it.
     */
    private final AstroRewardItemsFragment mAstroRewardItemsFragment = new AstroRewardItemsFragment();
    private GetAstroRewardsTask.AstroReward mReward;
    private DBOrder mOrder;

    public void setReward(GetAstroRewardsTask.AstroReward reward) {
        mReward = reward;
    }
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public static void show(FragmentManager fragmentManager, DBOrder order, GetAstroRewardsTask.AstroReward reward) {

        final AstroRewardItemsPopup astroRewardsPopup = new AstroRewardItemsPopup();
        astroRewardsPopup.setReward(reward);
        astroRewardsPopup.setOrder(order);
        astroRewardsPopup.show(fragmentManager, LocalizationManager.getString(R.string.select_item_to_redeem));
    }

    @Override
    protected int getTitleRes() {
        return R.string.select_item_to_redeem;
    }

    @Override
    protected ICFragment getFragment() {
        return mAstroRewardItemsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mReward is set by show() but is not restored when the system recreates the popup, in
        // which case it closes. The items must be set before super.onCreateView pushes the fragment.
        if (mReward == null) {
            dismiss();
            return null;
        }
        mAstroRewardItemsFragment.setFreeItems(mReward.eligibleStoreProducts);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Button getRightButton() {
        // Reuses the base done-styled button and gives it the select label and action.
        Button button = super.getRightButton();
        button.setText(R.string.option_select);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButtonPressed();
            }
        });
        return button;
    }

    private void selectButtonPressed() {
        final DBCompany company = DBCompany.currentCompany();
        final DBProductService.SearchItem selectedProduct = mAstroRewardItemsFragment.getSelectedProduct();

        // A missing company, reward, reward id or selection closes the popup with no confirmation
        // and no broadcast; for example, tapping Select before tapping any row closes it.
        if (company == null || mReward == null || TextUtils.isEmpty(mReward.rewardId) || selectedProduct == null) {
            dismiss();
            return;
        }

        // The work is wrapped in a Runnable because it runs only once the user confirms; the
        // company and selection are captured now, at the moment Select is pressed.
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return; // view was destroyed while a dialog was open
                }

                final DBCompany.AstroConfiguration astroConfiguration = company.getAstroConfiguration();

                // Picks the entry of mReward.eligibleProducts that matchProduct pairs with the
                // selected store product; a null result means none matched, and the popup just
                // closes.
                final GetAstroRewardsTask.AstroItem astroItem = ListHelper.firstOrDefault(mReward.eligibleProducts, new ListHelper.ItemDelegate<GetAstroRewardsTask.AstroItem, Boolean>() {
                    @Override
                    public Boolean getItem(GetAstroRewardsTask.AstroItem item) {
                        return astroConfiguration.matchProduct(item, selectedProduct);
                    }
                });

                if (astroItem == null) {
                    dismiss();
                } else {
                    // The register module receives the redemption as user info under the keys
                    // astroReward, astroItem and product, so whatever reads it must use the same
                    // keys.
                    IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                            .putUserInfo("astroReward", mReward)
                            .putUserInfo("astroItem", astroItem)
                            .putUserInfo("product", selectedProduct)
                            .broadcast();
                    dismiss();
                }
            }
        };

        // callback runs only from the listener passed here; the following argument is null, so no
        // code in this class runs for the other answer.
        ICAlertDialog.confirm(R.string.no_item,
                R.string.astro_no_item_confirmation,
                R.string.app_general_yes,
                R.string.app_general_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run();
                    }
                }, null
                );
            }
}
