/*
 * Runs on a 1280x800 dp landscape configuration. It saves company 1 with a scale enabled, a
 * croissant product, a required modifier set that allows exactly one pick, a map tying the set to
 * the croissant, and two modifiers. It then adds the croissant to a new order, hosts
 * AttributesContainerFragment with the modifiers layout, hands it the item, and checks that the
 * form fails validation until a filling is tapped. After a note is typed and formToModel runs, the
 * item must carry the note and exactly one modifier.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierProductMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** On a register with a scale: a menu item's modifiers open in the embedded page, a required one missing is refused, then a modifier and a note go onto the item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class EmbeddedAttributesTest {
    /**
     * Only ActiveAndroid is disposed here; the company id set in the test is not reset.
     */
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void aRequiredModifierAndANoteGoOntoTheItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // The tables are emptied so the rows saved below are the only company, product and
        // modifier data the page can find.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBMenuModifierSet", "DBMenuModifierProductMap", "DBMenuModifier"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cached current company is dropped after its table is emptied, so the scale-enabled
        // company saved next is the one read.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.enableScale = true;
        company.save();
        DBProductService croissant = new DBProductService();
        croissant.serverId = 4;
        croissant.name = "Butter Croissant";
        croissant.price = 3.25;
        croissant.save();
        DBMenuModifierSet fillings = new DBMenuModifierSet();
        fillings.serverId = 3400;
        fillings.modifierSetName = "Fillings";
        fillings.modifierType = 2;
        fillings.modifierSetType = 1;
        // Required with a minimum and maximum of one: validation fails with no filling picked and
        // passes with a single one.
        fillings.isRequired = true;
        fillings.minNumberOfModifierSelected = 1;
        fillings.maxNumberOfModifierSelected = 1;
        fillings.save();
        DBMenuModifierProductMap map = new DBMenuModifierProductMap();
        // The map ties set 3400 to the croissant by their server ids (3400 and 4), which is how
        // the croissant comes to show this set.
        map.modifierSetId = 3400;
        map.productId = 4;
        map.minNumberOfModifierSelected = -1;
        map.maxNumberOfModifierSelected = -1;
        map.save();
        // Two choices in the set; the one tapped later is Ham and Cheese.
        modifier(3400, "Ham and Cheese", 2.00);
        modifier(3401, "Almond", 1.00);

        // What the restaurant screen does with a tapped item that has modifiers (RestaurantFragment.showItemAttributes).
        DBOrder order = new DBOrder();
        DBOrderItem item = order.addProductService(croissant, false);
        AttributesContainerFragment page = new AttributesContainerFragment();
        // The modifiers layout is chosen before the page is attached, which is why
        // modifiers_layout is found at the assertion below.
        page.setUseModifiersLayout(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The item is handed over after the page is attached; the idle that follows lets the form
        // be built before it is read.
        page.setOrderItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        RestaurantAttributesFragment form = page.getMenuItemAttributesForm();
        assertNotNull(form.getView().findViewById(R.id.modifiers_layout));

        // Save as RestaurantFragment.addOrderItem does it: refused without a filling.
        assertFalse(form.validateItemValues());
        tap(form.getView(), "Ham and Cheese");
        ((TextInputFormItem) form.getView().findViewById(R.id.notes_form_item)).setValue("Warm it up");
        assertTrue(form.validateItemValues());
        // formToModel writes the chosen modifier and the note onto the order item, which the
        // assertions below read back.
        form.formToModel();

        assertEquals("Warm it up", item.getNotes());
        // The modifiers are grouped in a map; the test takes the first group's list, the only set
        // in play here.
        List<DBMenuModifier.ModifierItem> picked = item.getMenuModifiersItems().values().iterator().next();
        assertEquals(1, picked.size());
        assertEquals("Ham and Cheese", picked.get(0).modifierName);
    }

    /**
     * Saves a modifier in set 3400 with the given server id, name and price, all with price type
     * 1.
     */
    private static void modifier(int id, String name, double price) {
        DBMenuModifier modifier = new DBMenuModifier();
        modifier.serverId = id;
        modifier.modifierSetId = 3400;
        modifier.modifierName = name;
        modifier.price = price;
        modifier.priceType = 1;
        modifier.save();
    }

    /** A tap on the row that shows the text, as a finger does. */
    private static boolean tap(View view, String text) {
        // When a TextView's text matches exactly, the nearest clickable view at or above it is
        // clicked, and performClick's result is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The climb stops at the top of the tree, where getParent no longer returns a View.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
            }
        }
        // Children are searched depth first in order, and the search stops at the first successful
        // tap, so only one row is clicked even if the text appears more than once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
