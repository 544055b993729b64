/*
 * Opens the product edit form on a caller-supplied navigation controller and turns the form's save
 * and cancel events into the caller's callbacks. Every public entry point funnels into the private
 * showEditFormForProduct. That method decides whether the form starts with an SKU search,
 * configures a new ProductEditFragment with this helper as its event listener, and pushes it
 * animated. The navigation-button flag is read when a form is opened and the cancel action when it
 * is cancelled, so both setters should run before the form is shown.
 */
package com.velmeren.UI.Modules.Inventory.Detail;

import android.content.Context;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ProductEditFormHelper implements ProductEditFragment.EventListener {
    /***
     * Invoked when a product has been saved in the edit form.
     */
    public interface EditProductDoneListener {
        void onProductEditDone(DBProductService editedProduct);
    }

    /**
     * Copied into each new form when it is pushed, so changing it later does not affect a form
     * already on screen.
     */
    private boolean mShowNavigationButtons = true;
    private Runnable mOnEditCanceledAction;

    private final NavigationFragment mNavigationFragment;
    private final EditProductDoneListener mEditProductDoneListener;

    public ProductEditFormHelper(NavigationFragment fragment, EditProductDoneListener listener) {
        mNavigationFragment = fragment;
        mEditProductDoneListener = listener;
    }

    public void setOnEditCanceledAction(Runnable onEditCanceledAction) {
        mOnEditCanceledAction = onEditCanceledAction;
    }

    public void setShowNavigationButtons(boolean showNavigationButtons) {
        mShowNavigationButtons = showNavigationButtons;
    }

    public boolean createNewProduct(Context context) {
        return createNewProduct(context, null);
    }

    public boolean createNewProduct(Context context, String initialSku) {
        return showEditFormForProduct(context, null, true, initialSku);
    }

    public boolean showEditFormForProduct(Context context, DBProductService product) {
        // A product that is null or not yet saved is treated as new and opens on the SKU search.
        // For example, an unsaved draft behaves like createNewProduct, but the draft itself is
        // still passed to the form.
        return showEditFormForProduct(context, product, product == null || !product.isSaved(), null);
    }

    private boolean showEditFormForProduct(Context context,
                                           DBProductService product,
                                           boolean startsWithSkuSearch,
                                           String initialSku) {
        // Only the top of the stack is checked. If an editor is already showing, an error toast is
        // raised and false is returned, so the caller knows nothing was pushed.
        if (mNavigationFragment.getTopFragment() instanceof ProductEditFragment) {
            ICAlertDialog.toastError(R.string.product_edit_in_progress);
            return false;
        }

        ProductEditFragment editFragment = new ProductEditFragment();
        editFragment.setProduct(product);
        editFragment.setEventListener(this);
        editFragment.setStartsWithSkuSearch(startsWithSkuSearch);
        editFragment.setInitialSkuSearch(initialSku);
        editFragment.setShowNavigationButtons(mShowNavigationButtons);

        mNavigationFragment.pushFragmentAnimated(editFragment, true);

        return true;
    }

    // region ProductEditFragment.EventListener

    @Override
    public void onProductSaved(DBProductService editedProduct) {
        // The listener comes from the constructor and may be null, in which case a save produces
        // no callback here.
        if (mEditProductDoneListener != null) {
            mEditProductDoneListener.onProductEditDone(editedProduct);
        }
    }

    @Override
    public void onProductEditCancelled() {
        // Without a cancel action, cancelling has no effect beyond what the form itself does. The
        // popup host uses this hook to dismiss itself.
        if (mOnEditCanceledAction != null) {
            mOnEditCanceledAction.run();
        }
    }

    // endregion
}
