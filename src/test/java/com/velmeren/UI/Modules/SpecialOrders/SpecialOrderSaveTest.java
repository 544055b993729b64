/*
 * Exercises special orders against a small database that is opened before each test and disposed
 * after it, so each test starts with tables for only the three order models. The save helper
 * builds an order with one item and passes it to the action delegate's edit-done callback. It then
 * reloads the order by its mobile id, so the assertions check what was stored rather than the
 * in-memory object. The form tests attach the item edit fragment to a bare activity after the icon
 * modules are registered. The last test shows the item dialog and then recreates its activity.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.SpecialOrders.SpecialOrderActionDelegate;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A special order saved from its dialog is stored for upload, new, or to review when an item names no product; its item dialog, rebuilt by the system, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialOrderSaveTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // In ActiveAndroid the second argument to initialize turns logging on or off; only the
        // listed model classes get tables in this named database.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("special-order-test.db")
                .addModelClasses(DBSpecialOrder.class, DBSpecialOrderItem.class, DBProductService.class).create(), false);
    }

    @After
    public void closeDatabase() {
        // Disposing closes the database, so the next test's initialize opens it again from
        // scratch.
        ActiveAndroid.dispose();
    }

    /**
     * Returns the order as reloaded from the database; a null product gives an item that carries
     * only its typed name.
     */
    private static DBSpecialOrder save(DBProductService product) {
        DBSpecialOrder order = new DBSpecialOrder();
        DBSpecialOrderItem item = new DBSpecialOrderItem(order, product);
        // Both cases get the same typed name, so the resulting status depends only on whether a
        // product is linked.
        item.productName = "Typed name";
        // Only the item is saved here; the select after the delegate call finds the order, so the
        // delegate is what stores it.
        item.save();
        // The delegate is built with null; this test uses only its done callback.
        new SpecialOrderActionDelegate(null).onEditSpecialOrderDone(order);
        // The reload is keyed on the in-memory order's mobileId, so that id must be set by the
        // time the delegate has run.
        return new Select().from(DBSpecialOrder.class).where("mobileId = ?", order.mobileId).executeSingle();
    }

    @Test
    public void savedOrderIsNewOrToReviewAndWaitsForUpload() {
        DBProductService product = new DBProductService();
        product.serverId = 2;
        DBSpecialOrder withProduct = save(product);
        // statusId is an Integer, so the expected enum id is boxed for assertEquals to compare two
        // objects.
        assertEquals(Integer.valueOf(DBSpecialOrder.SpecialOrderStatus.NEW.getId()), withProduct.statusId);
        assertTrue(withProduct.isInserted);
        // One item on the reloaded order shows that the saved item is tied to the stored order.
        assertEquals(1, withProduct.getItems().size());

        // Same typed name but no linked product: the order is stored as REQUIRES_REVIEW instead of
        // NEW.
        DBSpecialOrder typedOnly = save(null);
        assertEquals(Integer.valueOf(DBSpecialOrder.SpecialOrderStatus.REQUIRES_REVIEW.getId()), typedOnly.statusId);
    }

    @Test
    public void aLinkedProductsPriceNeedsThePermissionATypedItemsDoesNot() {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        SpecialOrderItemEditFragment form = new SpecialOrderItemEditFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        PriceFormItem price = form.getView().findViewById(R.id.price_item);
        // With no product chosen, the price is typed freely and does not call for an
        // access-permission check.
        assertFalse(price.shouldValidateAccessPermissions());

        DBProductService product = new DBProductService();
        product.serverId = 2;
        product.price = 4.5;
        // A fresh list fragment is passed as the caller; only the selected product matters to the
        // form.
        form.onProductListProductSelected(new SpecialOrderProductListFragment(), product);
        // Once a product with its own price is linked, editing the price calls for the permission
        // check.
        assertTrue(price.shouldValidateAccessPermissions());
    }

    @Test
    public void itemDialogClosesWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityManagerBase.setup(controller.get());
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // Shown with a null item and a listener that does nothing.
        SpecialOrderItemEditDialog.show(controller.get().getSupportFragmentManager(), null, item -> { });

        // The system rebuilds the dialog with neither the item nor the listener.
        controller.recreate();
        // Running pending transactions lets any dismissal queued during recreation take effect
        // before the lookup.
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // No fragment under the dialog's tag means the rebuilt dialog removed itself.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(SpecialOrderItemEditDialog.TAG));
    }
}
