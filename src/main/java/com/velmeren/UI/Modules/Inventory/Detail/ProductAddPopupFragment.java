/*
 * Shows the new-product form inside a popup. onCreateView embeds a fresh navigation controller and
 * hands it to a ProductEditFormHelper, which pushes the edit form onto it. The popup is the
 * helper's save listener: it forwards the saved product to the optional outside listener and then
 * dismisses itself. Cancelling dismisses directly. mInitialSku is read only in onCreateView, so
 * setInitialSku must be called before the view is created.
 */
package com.velmeren.UI.Modules.Inventory.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ProductAddPopupFragment extends PopupFragment implements ProductEditFormHelper.EditProductDoneListener {
    private ProductEditFormHelper.EditProductDoneListener mListener;
    private String mInitialSku;

    public void setInitialSku(String sku) {
        mInitialSku = sku;
    }

    public void setListener(ProductEditFormHelper.EditProductDoneListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationController = new NavigationFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationController)
                .commit();

        ProductEditFormHelper formHelper = new ProductEditFormHelper(navigationController, this);
        formHelper.setOnEditCanceledAction(this::dismiss);
        // createNewProduct always requests the SKU search step, and mInitialSku, which may be
        // null, is passed as its initial search text.
        formHelper.createNewProduct(getActivity(), mInitialSku);

        return rootView;
    }

    @Override
    public void onProductEditDone(DBProductService editedProduct) {
        if (mListener != null) {
            mListener.onProductEditDone(editedProduct);
        }
        dismiss();
    }
}
