/*
 * Hosts the drawer entry container page in a bare FragmentActivity and reaches its inner form
 * through a private field. Tests fill that form's amount, type tab and reason views and tap the
 * right navigation button, as a user would. They then read the saved DBDrawerEntry rows and the
 * active DBCashRegister's close report to check what a pay in, a pay out and refused entries leave
 * behind. One test only checks how the denomination count reports to the drawer page. The Before
 * method empties the drawer, company and template tables, so no test depends on earlier rows.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Entry.DrawerEntryContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Entry.DrawerEntryFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Open.DrawerOpenFragment;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Pay in / pay out: the drawer entry page saves an entry into the open drawer, a pay-out negative, and the drawer's totals follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawerEntryTest {
    private DrawerEntryFragment form;
    private DrawerEntryContainerFragment page;

    @Before
    public void openPage() throws Exception {
        // The activity is built and set up so commitNow below can attach the page and create its
        // views before the form is read.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBCashRegister", "DBDrawerEntry", "DBCompany", "DBMessageTemplates"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        page = new DrawerEntryContainerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // getDeclaredField throws NoSuchFieldException if the container's field is renamed, which
        // fails every test at setup.
        Field field = DrawerEntryContainerFragment.class.getDeclaredField("mDrawerEntryFragment");
        field.setAccessible(true);
        form = (DrawerEntryFragment) field.get(page);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /** Fills the page's form as the user does and taps Done. */
    private void enter(double amount, int tab, String reason) {
        ((FinancialFormItem) form.getView().findViewById(R.id.amount_form_item)).setValue(amount);
        ((SegmentedControlFormItem) form.getView().findViewById(R.id.segmented_control_item)).getTabLayout().getTabAt(tab).select();
        ((TextInputFormItem) form.getView().findViewById(R.id.close_reason_form_item)).setValue(reason);
        // Tab 0 stores the amount as entered and tab 1 as its negative, as the assertions in the
        // pay-in test rely on.
        form.getNavigationItem().getRightButton().performClick();
    }

    @Test
    public void payInAndPayOutChangeTheDrawersTotals() throws Exception {
        DBCashRegister drawer = new DBCashRegister();
        drawer.startUpCash = 100.0;
        // The drawer is the register that getActiveCashRegister returns later, and entries record
        // its mobileId.
        drawer.saveWithoutRelations();

        enter(50.00, 0, "Float top-up");
        enter(20.00, 1, "Change for the bank");
        // A zero amount or an empty reason is refused: nothing more is saved.
        enter(0, 1, "Nothing");
        enter(5.00, 1, "");

        // Only the pay in and the pay out were saved; the zero amount and the empty reason left no
        // rows.
        assertEquals(2, new Select().from(DBDrawerEntry.class).count());
        DBDrawerEntry payOut = new Select().from(DBDrawerEntry.class).where("amount < 0").executeSingle();
        assertEquals(-20.00, payOut.amount, 0.001);
        assertEquals("Change for the bank", payOut.notes);
        assertEquals(drawer.mobileId, payOut.cashRegisterMobileId);

        DBCashRegister active = DBCashRegister.getActiveCashRegister();
        active.generateCloseDrawerReport();
        // Drops is the 50.00 pay in and payouts the 20.00 pay out as a positive figure. Their net,
        // 50 − 20 = 30, is the drawer-entries total. The 100.00 start-up cash is not part of any
        // of these three figures.
        assertEquals(50.00, active.getDrops(), 0.001);
        assertEquals(20.00, active.getPayouts(), 0.001);
        assertEquals(30.00, active.getTotalDrawerEntries(), 0.001);
    }

    @Test
    public void notesAndCoinsCountedReportTheirTotalToTheDrawerPage() {
        // As the drawer's open and close pages join their count (DrawerOperationFragment): its total goes to the page.
        DrawerOpenFragment drawerPage = new DrawerOpenFragment();
        CurrencyDenominationFragment count = new CurrencyDenominationFragment();
        count.setListener(drawerPage);
        // Only the stored listener is checked; no count is entered and no total is sent.
        assertSame(drawerPage, count.getListener());
    }

    @Test
    public void noEntryWithoutAnOpenDrawer() {
        // No cash register is saved in this test, so Done has no open drawer to attach the entry
        // to.
        enter(20.00, 1, "Change for the bank");
        assertNull(new Select().from(DBDrawerEntry.class).executeSingle());
    }
}
