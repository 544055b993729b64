/*
 * Seeds company 8 with installments allowed and two plan lengths, plus a 90.00 tour product that
 * qualifies for installments, on a one-line order. It then hosts the installments container page
 * in a FragmentActivity. The page is attached and the main looper idled before it is handed the
 * order, which is the order of steps the register uses. The test picks the first plan option, taps
 * the right button of the page on top of the container's navigation stack, and checks the split
 * count and the per-split charge the order then reports.
 */
package com.velmeren.UI.Modules.Register.Subpages.Installments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Installments: the order options' page lists the location's plans for the order it is given, and Done puts the chosen one on the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstallmentsPlanTest {
    @After
    public void closeDatabase() {
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void theChosenPlanSplitsTheOrdersCharge() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        UserSession.getInstance().setCurrentCompanyId(8);
        DBManager.connectToCompanyDB(8);
        for (String table : new String[]{"DBCompany", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        // numberOfInstallments "3,6" gives the two plan options counted below, the first of them
        // being 3.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":8,\"isInstallmentsAllowed\":true,\"numberOfInstallments\":\"3,6\"}]"));
        DBProductService tour = new DBProductService();
        tour.serverId = 3300;
        tour.price = 90.00;
        // Without this flag the tour would not count toward an installment plan.
        tour.qualifiedForInstallment = true;
        tour.save();
        DBOrder order = new DBOrder();
        order.addProductService(tour, false, true);

        // The register adds the page, then hands it the order.
        InstallmentsContainerFragment page = new InstallmentsContainerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idling runs work the container posted while attaching, so its views exist before
        // setOrder fills them.
        shadowOf(Looper.getMainLooper()).idle();
        page.setOrder(order);

        OptionFormItem plan = activity.findViewById(R.id.paymentPlan);
        assertEquals(2, plan.getOptionModels().size());
        plan.setValue(plan.getOptionModels().get(0));
        // The plan page sits on top of the navigation fragment held in installments_container, and
        // its right button confirms the choice.
        NavigationFragment navigation = (NavigationFragment) page.getChildFragmentManager().findFragmentById(R.id.installments_container);
        ((InstallmentsFragment) navigation.getTopFragment()).getNavigationItem().getRightButton().performClick();

        assertEquals(Integer.valueOf(3), order.getPaymentSplitNumber());
        // With 3 splits, the 90.00 order charges 90.00 / 3 = 30.00 per payment.
        assertEquals(30.00, order.getChargeTotal(), 0.001);
    }
}
