/*
 * Shows ProductUpdateFragment in a cancelable popup inside a NavigationFragment, titled "update
 * this item". The popup is 30% of the screen width on tablets, 95% elsewhere, and half the height.
 * show() builds the popup, hands over the product, and shows it under its class's simple name.
 * When the content fragment reports done, the popup dismisses itself. PRODUCT_SERVICE_UPDATED is
 * the broadcast action the content fragment sends after a successful save.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.Product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ProductUpdatePopupFragment extends PopupFragment {
    public static final String PRODUCT_SERVICE_UPDATED = "PRODUCT_SERVICE_UPDATED";

    /**
     * Created together with the popup, so setProductService can pass the product on before the
     * content view exists.
     */
    private final ProductUpdateFragment mContentFragment = new ProductUpdateFragment();

    public ProductUpdatePopupFragment() {
        super();
        this.setCancelable(true);
    }

    public void setProductService(DBProductService service) {
        mContentFragment.setProductService(service);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment containerFragment = new NavigationFragment();

        // Finishing the edit, whether or not a request was sent, closes the popup.
        mContentFragment.setListener(this::dismiss);
        containerFragment.pushFragmentAnimated(mContentFragment, false);

        mContentFragment.getNavigationItem().setTitle(R.string.update_this_item);

        getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.container, containerFragment)
            .commit();

        return rootView;
    }

    public static void show(FragmentManager fragmentManager, DBProductService productService) {
        ProductUpdatePopupFragment dialog = new ProductUpdatePopupFragment();
        // The product is set before showing, so the content fragment's onCreateView can already
        // read it.
        dialog.setProductService(productService);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayWidthPercent() {
        return ICDevice.isTablet() ? 0.3f : 0.95f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.5f;
    }
}
