package com.velmeren.UI.Shared.Components;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.ItemSearchResultsFragment;
import com.velmeren.databinding.PopupSearchResultsBinding;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search typed into ScannerSearchView, shown under the search field. Tapping a row
 * reports the product at once and closes the popup; closing it in any way reports
 * onDialogDismissed, so the search view can clear its field.
 */
public class SearchResultsPopupFragment extends PopupFragment {

    public interface EventListener {
        void onProductServiceSelected(DBProductService productService);

        void onDialogDismissed();
    }

    private final ItemSearchResultsFragment mItemsFragment = new ItemSearchResultsFragment();
    private List<? extends SearchResultItem> mItems = new ArrayList<>();
    private int[] mAnchorLocation;
    private boolean mDismissButtonEnabled = true;
    private EventListener mListener;

    /** Screen position (x, y) of the view the popup hangs under; null centres it. */
    public void setAnchorLocation(int[] anchorLocation) {
        mAnchorLocation = anchorLocation;
    }

    public void setSearchResultItems(List<? extends SearchResultItem> items) {
        mItems = items != null ? items : new ArrayList<SearchResultItem>();
    }

    public void enableDismissButton(boolean enabled) {
        mDismissButtonEnabled = enabled;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.5f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.6f;
    }

    /**
     * With an anchor the window is placed at the anchor's left edge, just under it, and kept on
     * screen; the size is the usual share of the display.
     */
    @Override
    protected boolean setSpecificSize(Window window) {
        if (mAnchorLocation == null || mAnchorLocation.length < 2 || getActivity() == null) {
            return false;
        }

        WindowManager wm = getActivity().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        int width = (int) (size.x * getDisplayWidthPercent());
        int height = (int) (size.y * getDisplayHeightPercent());
        // One field height (48dp) below the anchor's top edge, so the field stays visible.
        int offset = (int) (48 * getResources().getDisplayMetrics().density);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = Math.max(0, Math.min(mAnchorLocation[0], size.x - width));
        params.y = Math.max(0, Math.min(mAnchorLocation[1] + offset, size.y - height));
        window.setAttributes(params);
        window.setLayout(width, height);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PopupSearchResultsBinding binding = PopupSearchResultsBinding.inflate(inflater, container, false);

        binding.dismissButton.setVisibility(mDismissButtonEnabled ? View.VISIBLE : View.GONE);
        binding.dismissButton.setOnClickListener(v -> dismiss());

        mItemsFragment.setSearchResultItems(mItems);
        mItemsFragment.setNavigationBarVisible(false);
        mItemsFragment.setListener(product -> {
            if (product == null) {
                return;
            }
            if (mListener != null) {
                mListener.onProductServiceSelected(product);
            }
            dismiss();
        });

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(mItemsFragment, false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDialogDismissed();
        }
    }
}
