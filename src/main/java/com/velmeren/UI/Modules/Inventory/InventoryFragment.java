/*
 * Builds the inventory screen from two embedded navigation stacks: a product list, and a detail
 * stack whose root is an InventoryProductDetailFragment. This fragment listens to both. List
 * selections and the add button drive the detail root, while edit start and finish events toggle
 * the list's edit mode and keep its selection in sync. On phones the detail container is revealed
 * on demand, and a RootActivity back-button handler hides it again. Before a selection or back
 * press replaces the detail, an open ProductEditFragment on top of the detail stack is asked to
 * close first.
 */
package com.velmeren.UI.Modules.Inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Inventory.Detail.InventoryProductDetailFragment;
import com.velmeren.UI.Modules.Inventory.Detail.ProductEditFragment;
import com.velmeren.UI.Modules.Inventory.List.InventoryProductListFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class InventoryFragment extends ModuleDetailFragment implements InventoryProductListFragment.EventListener, InventoryProductDetailFragment.EventListener {
    private InventoryProductListFragment mProductListFragment;
    private View mProductDetailsContainer;

    /**
     * Created once per fragment instance, so the stacks live as long as the cached view that holds
     * them.
     */
    private final NavigationFragment mProductListNavigation = new NavigationFragment();
    private final NavigationFragment mProductDetailNavigation = new NavigationFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. If it already exists, the stacks were built and committed
        // on an earlier call, so it is returned rather than rebuilt.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_inventory_module, container, false);
        mProductDetailsContainer = view.findViewById(R.id.inventory_detail_container);

        mProductListFragment = new InventoryProductListFragment();
        mProductListFragment.setShowProductsOnly(true);
        mProductListFragment.setListener(this);
        mProductListFragment.getNavigationItem().setTitle(R.string.inventory_products);

        MaterialGlyphButton addButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_addbutton_style);
        addButton.setOnClickListener(button -> openCreateProductEditor());
        mProductListFragment.getNavigationItem().setRightButton(addButton);

        InventoryProductDetailFragment productDetailRootFragment = new InventoryProductDetailFragment();
        productDetailRootFragment.getNavigationItem().setVisible(false);
        productDetailRootFragment.setListener(this);

        mProductListNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mProductDetailNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);

        // The roots are pushed without animation because they are the initial content, set before
        // the stacks are attached.
        mProductListNavigation.pushFragmentAnimated(mProductListFragment, false);
        mProductDetailNavigation.pushFragmentAnimated(productDetailRootFragment, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.inventory_list_container, mProductListNavigation)
                .replace(R.id.inventory_detail_container, mProductDetailNavigation)
                .commit();

        // Only tablets preselect a product when the screen is created.
        if (ICDevice.isTablet()) {
            mProductListFragment.selectInitialProduct();
        }

        return view;
    }

    /**
     * Reveals the detail container and installs a back handler for the inventory module. If an
     * editor is on top, hiding the container and clearing the handler (by passing null) happen
     * only in requestClose's completion callback. Otherwise they happen immediately.
     */
    private void showDetailFragment() {
        mProductDetailsContainer.setVisibility(View.VISIBLE);
        RootActivity activity = (RootActivity) this.getActivity();

        final Module.Type moduleType = Module.Type.INVENTORY;
        activity.setUpBackButton(moduleType, v -> {
            ProductEditFragment fragment = getActiveProductEditFragment();
            if (fragment != null) {
                fragment.requestClose(() -> {
                    activity.setUpBackButton(moduleType, null);
                    mProductDetailsContainer.setVisibility(View.GONE);
                });
            } else {
                activity.setUpBackButton(moduleType, null);
                mProductDetailsContainer.setVisibility(View.GONE);
            }
        });
    }

    // region Product list events

    @Override
    public void onProductListProductSelected(InventoryProductListFragment controller, DBProductService product) {
        // When an editor is open, the new selection is applied only after the editor finishes
        // closing, so the form is not replaced while still open.
        ProductEditFragment editFragment = getActiveProductEditFragment();

        if (editFragment != null) {
            editFragment.requestClose(() -> applyProductSelection(controller, product));
        } else {
            applyProductSelection(controller, product);
        }
    }

    private void applyProductSelection(InventoryProductListFragment controller, DBProductService product) {
        // On phones a null selection is ignored entirely. A real product clears the list's
        // highlight and reveals the detail container. Tablets always fall through, including for
        // null.
        if (!ICDevice.isTablet()) {
            if (product != null) {
                // On phones we show details only when an explicit product is tapped.
                if (controller != null) {
                    controller.selectProduct(null);
                }
                showDetailFragment();
            } else {
                return;
            }
        }
        // The detail stack is reset to its root and the list leaves edit mode before the product
        // is set. The root is the first element, the one pushed in onCreateView.
        mProductDetailNavigation.popToRootFragmentAnimated(false);
        if (mProductListFragment != null) {
            mProductListFragment.setEditModeEnabled(false);
        }
        InventoryProductDetailFragment rootFragment = (InventoryProductDetailFragment) mProductDetailNavigation.getFragments().firstElement();
        rootFragment.setProduct(product);
    }

    // endregion

    // region InventoryProductDetailFragment.EventListener

    @Override
    public void onProductEditStarted() {
        // Edit mode is enabled on the list for as long as the detail reports an edit in progress.
        if (mProductListFragment != null) {
            mProductListFragment.setEditModeEnabled(true);
        }
    }

    @Override
    public void onProductEditFinished(DBProductService product) {
        // Leaving edit mode and selecting the finished product keeps the list aligned with the
        // detail root, which receives the same product.
        if (mProductListFragment != null) {
            mProductListFragment.setEditModeEnabled(false);
            mProductListFragment.selectProduct(product);
        }

        InventoryProductDetailFragment rootFragment = getDetailRootFragment();
        if (rootFragment != null) {
            rootFragment.setProduct(product);
        }

        // A null product on a phone leaves nothing to show, so the container is hidden and the
        // back handler cleared.
        if (!ICDevice.isTablet() && product == null) {
            hideDetailFragment();
        }
    }

    /**
     * The steps run in order: reveal the container on phones, clear the list selection and the
     * detail root's product, pop back to the root, then ask the root to open the editor. Popping
     * first removes any page pushed above the root before the editor opens.
     */
    private void openCreateProductEditor() {
        if (!ICDevice.isTablet()) {
            showDetailFragment();
        }

        if (mProductListFragment != null) {
            mProductListFragment.selectProduct(null);
        }

        InventoryProductDetailFragment rootFragment = getDetailRootFragment();
        if (rootFragment != null) {
            rootFragment.setProduct(null);
        }

        mProductDetailNavigation.popToRootFragmentAnimated(false);

        if (rootFragment != null) {
            rootFragment.openCreateProductEditor();
        }
    }

    private void hideDetailFragment() {
        mProductDetailsContainer.setVisibility(View.GONE);

        RootActivity activity = (RootActivity) getActivity();
        if (activity != null) {
            activity.setUpBackButton(Module.Type.INVENTORY, null);
        }
    }

    /**
     * Returns null when the detail stack is empty. Otherwise it returns the first element, which
     * onCreateView pushed as an InventoryProductDetailFragment.
     */
    private InventoryProductDetailFragment getDetailRootFragment() {
        if (mProductDetailNavigation.getFragments().isEmpty()) {
            return null;
        }
        return (InventoryProductDetailFragment) mProductDetailNavigation.getFragments().firstElement();
    }

    /**
     * Only the top page counts. An editor lower in the stack is not reported, and callers treat
     * null as "no edit in progress".
     */
    private ProductEditFragment getActiveProductEditFragment() {
        if (mProductDetailNavigation.getFragments().isEmpty()) {
            return null;
        }

        ICFragment topFragment = mProductDetailNavigation.getTopFragment();
        return topFragment instanceof ProductEditFragment
                ? (ProductEditFragment) topFragment
                : null;
    }

    // endregion
}
