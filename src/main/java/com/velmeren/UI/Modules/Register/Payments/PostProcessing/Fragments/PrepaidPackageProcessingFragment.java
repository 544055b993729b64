/*
 * Sends an order's prepaid package items and stored discounts to the server in one task, shortly
 * after the view is created. The items kept are package purchases or redemptions, and the
 * discounts kept are those whose id has a Store decision on the order; either kind is dropped once
 * processed, and if nothing remains the listener is told at once. On success every item and
 * discount sent is marked processed, and each discount's order item is flagged as holding a stored
 * discount, before the listener hears onAllPrepaidPackageItemsProcessed. On failure the error is
 * shown in the status text. Items, discounts and order must be set before the view is created.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.Syncronization.Specific.PrepaidPackages.ProcessPrepaidPackageItemsTask;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.List;
import java.util.Map;

public class PrepaidPackageProcessingFragment extends ICFragment {
    private List<DBOrderItem> mItems;
    private List<DBOrderDiscount> mDiscounts;
    private DBOrder mOrder;

    private TextView mStatusTextView;

    // region Input
    public List<DBOrderItem> getItems() {
        return mItems;
    }

    public List<DBOrderDiscount> getDiscounts() {
        return mDiscounts;
    }

    public DBOrder getOrder() {
        return mOrder;
    }
    // endregion

    // region Output
    public void setItems(List<DBOrderItem> items) {
        mItems = items;
    }

    public void setDiscounts(List<DBOrderDiscount> discounts) {
        mDiscounts = discounts;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }
    // endregion

    // region Overridden methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid_packages_processing, container, false);

        mStatusTextView = (TextView) view.findViewById(R.id.statusTextView);

        // Starts processing by itself 100 ms after the view is built, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                processPrepaidPackageItems();
            }
        }, 100);

        return view;
    }

    @Override
    public PrepaidPackageProcessingFragment.EventListener getListener() {
        return (PrepaidPackageProcessingFragment.EventListener) super.getListener();
    }

    /**
     * Always reports that discarding is not allowed at this step.
     */
    public boolean isAbleToDiscard() {
        return false;
    }
    // endregion

    // region Private methods
    private void processPrepaidPackageItems() {
        // When both lists are empty, filtering is skipped and the listener is told straight away.
        if (getItems().size() > 0 || getDiscounts().size() > 0) {
            final List<DBOrderItem> itemsToProcess = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return (item.isPrepaidPackage() || item.isPrepaidPackageRedemption()) &&
                            !item.isOrderPackageItemProcessed();
                }
            });

            // Only the keys of the raw map are checked; discounts with a null id are left out
            // before the lookup.
            final Map discountApplyDecisions = getOrder().getDiscountApplyDecisions(DBOrder.DiscountApplyDecision.Store);
            final List<DBOrderDiscount> discounts = ListHelper.filter(getDiscounts(), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBOrderDiscount model) {
                    return model.discountId != null && discountApplyDecisions.containsKey(model.discountId) &&
                            !model.isOrderPackageItemProcessed();
                }
            });

            // If both filters leave nothing, the step counts as done and falls through to the
            // listener.
            if (itemsToProcess.size() > 0 || discounts.size() > 0) {
                processViaWeb(itemsToProcess, discounts);
                return;
            }
        }

        if (getListener() != null) {
            getListener().onAllPrepaidPackageItemsProcessed();
        }
    }

    private void processViaWeb(final List<DBOrderItem> itemsToProcess, final List<DBOrderDiscount> discounts) {
        // One task carries the order and both filtered lists, and its listener gets a single
        // success flag for all of them.
        ProcessPrepaidPackageItemsTask task = new ProcessPrepaidPackageItemsTask(getOrder(), itemsToProcess, discounts, new TaskCompletionListener() {
            @Override
            public void onCompleted(ICJsonTask lastTask, boolean success, String errorMessage) {
                if (success) {
                    for (DBOrderItem item : itemsToProcess) {
                        item.setOrderPackageItemProcessed(true);
                    }

                    // Each discount is matched to its item by mobileId in the order's full item
                    // list.
                    List<DBOrderItem> orderItems = getOrder().getItems();
                    for (final DBOrderDiscount discount : discounts) {
                        DBOrderItem item = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem model) {
                                return model.mobileId.equals(discount.orderItemMobileId);
                            }
                        });

                        // A discount with no matching item is still marked processed.
                        if (item != null) {
                            item.setIsStoredDiscount(true);
                        }

                        discount.setOrderPackageItemProcessed(true);
                    }

                    if (getListener() != null) {
                        getListener().onAllPrepaidPackageItemsProcessed();
                    }
                } else {
                    // On failure nothing is marked processed, and the error text is put into a
                    // localized template.
                    mStatusTextView.setText(String.format(LocalizationManager.getString(R.string.prepaid_package_processing_error), errorMessage));
                }
            }
        });
        task.execute();
    }
    // endregion

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Implemented by the host to learn that every prepaid package item and discount is done.
         */
        void onAllPrepaidPackageItemsProcessed();
    }
}
