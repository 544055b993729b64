/*
 * Builds a small restaurant catalogue in the company database, opens the item-attributes page for
 * a new order line, drives it with simulated taps and then checks what formToModel writes back.
 * Each test calls setUp first, which starts a hosting activity, points the session and database at
 * company 1, empties the catalogue tables and saves one company row. closeDatabase disposes
 * ActiveAndroid after every test. The tap and shown helpers search the view tree by visible text,
 * so the tests depend on label strings rather than view ids.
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
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierProductMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** At a restaurant register: a meal's chosen side joins the meal's group; a pizza topping keeps the half it was put on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class MealAndPizzaAttributesTest {
    /**
     * Created by setUp for each test and used by open to host the attributes page.
     */
    private FragmentActivity activity;

    @After
    public void closeDatabase() {
        // Releasing the database after each test makes the next test's setUp connect again from
        // scratch.
        ActiveAndroid.dispose();
    }

    @Test
    public void aChosenSideJoinsTheMealsGroup() throws Exception {
        // Must run before any save, because it connects the company database and empties the
        // tables the rows below go into.
        setUp();
        DBProductService meal = product(4200, "Burger Meal", 9.50);
        // product() has already saved the row, so the meal flag needs this second save to be
        // stored.
        meal.isMeal = true;
        meal.save();
        // Product 4201 is the row the menu product below points at through productId.
        product(4201, "Fries", 2.00);
        // Kept off the register's menus by availableOnPOS false; the meal-menu row below links it
        // to the meal.
        DBMenu sides = new DBMenu();
        sides.serverId = 4200;
        sides.menuName = "Meal Sides";
        sides.availableOnPOS = false;
        sides.save();
        // Puts Fries (product 4201) into menu 4200 at a price of 0.
        DBMenuProduct fries = new DBMenuProduct();
        fries.serverId = 4204;
        fries.menuId = 4200;
        fries.productId = 4201;
        fries.price = 0.0;
        fries.save();
        // Ties product 4200 to menu 4200 with minItems and maxItems both 1, asking for exactly one
        // side. That is why validation fails before the tap and passes after it.
        DBMealMenu mealMenu = new DBMealMenu();
        mealMenu.serverId = 4200;
        mealMenu.productId = 4200;
        mealMenu.menuId = 4200;
        mealMenu.minItems = 1;
        mealMenu.maxItems = 1;
        mealMenu.save();

        // The order is never saved. addProductService returns the new line, which is the item the
        // form edits.
        DBOrder order = new DBOrder();
        DBOrderItem item = order.addProductService(meal, false);
        RestaurantAttributesFragment form = open(item);
        // No side has been picked yet, so the minimum of one is not met.
        assertFalse(form.validateItemValues());
        tap(form.getView(), "Fries");
        assertTrue(form.validateItemValues());
        // Copies the form's choices onto the item and prepares the extra lines that the assertions
        // below read.
        form.formToModel();

        List<DBOrderItem> added = form.getOrderItemsToAdd();
        assertEquals(1, added.size());
        assertEquals("Fries", added.get(0).name);
        // The meal line must get a group number, and the added side must carry the same value.
        assertNotNull(item.mealGroupNumber);
        assertEquals(item.mealGroupNumber, added.get(0).mealGroupNumber);
    }

    @Test
    public void aPizzaToppingKeepsItsHalf() throws Exception {
        setUp();
        // Pizza product 4203; the map below attaches the Toppings set to it.
        DBProductService pizza = product(4203, "Margherita Pizza", 12.00);
        // A PizzaItem set that allows several choices, from 0 up to 2. The modifiers added below
        // join it through set id 4200.
        DBMenuModifierSet toppings = new DBMenuModifierSet();
        toppings.serverId = 4200;
        toppings.modifierSetName = "Toppings";
        toppings.modifierType = 2;
        toppings.modifierSetType = DBMenuModifierSet.Type.PizzaItem.getId();
        toppings.allowMultiSelect = true;
        toppings.minNumberOfModifierSelected = 0;
        toppings.maxNumberOfModifierSelected = 2;
        toppings.save();
        // Attaches set 4200 to product 4203. Its own limits are -1, while the set keeps 0 and 2.
        DBMenuModifierProductMap map = new DBMenuModifierProductMap();
        map.modifierSetId = 4200;
        map.productId = 4203;
        map.minNumberOfModifierSelected = -1;
        map.maxNumberOfModifierSelected = -1;
        map.save();
        // Both toppings belong to set 4200, with price 1.00 and price type 1.
        modifier(4200, "Mushrooms");
        modifier(4201, "Olives");

        DBOrderItem item = new DBOrder().addProductService(pizza, false);
        RestaurantAttributesFragment form = open(item);
        // Mushrooms, then its card's "Left half": only a chosen topping shows its sides. Olives stays whole.
        tap(form.getView(), "Mushrooms");
        // shown counts only labels that are on screen, so the hidden side buttons on the Olives
        // card add nothing.
        assertEquals(1, shown(form.getView(), "Left half"));
        tap(form.getView(), "Left half");
        // Olives is tapped without choosing a side, so it is expected to stay whole.
        tap(form.getView(), "Olives");
        form.formToModel();

        List<DBOrderItemMenuModifier> modifiers = item.getMenuModifiers();
        // One modifier for each tapped topping.
        assertEquals(2, modifiers.size());
        for (DBOrderItemMenuModifier modifier : modifiers) {
            // The modifier name is the assertion message, so a failure names the topping.
            // Mushrooms expects Left and any other topping expects Whole.
            assertEquals(modifier.modifierName, "Mushrooms".equals(modifier.modifierName)
                    ? DBOrderItemMenuModifier.PizzaSide.Left : DBOrderItemMenuModifier.PizzaSide.Whole, modifier.getPizzaSide());
        }
    }

    private void setUp() {
        // setup() moves the activity through create, start and resume so it can host fragments.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // The session and the database both use company 1, which matches the company row saved at
        // the end.
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Registers the FontAwesome and Material icon modules with Iconify before any page is
        // built.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // Both tests reuse ids such as 4200. Emptying these tables keeps rows saved by one test
        // out of the other.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBMenu", "DBMenuProduct", "DBMealMenu",
                "DBMenuModifierSet", "DBMenuModifierProductMap", "DBMenuModifier"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // Clears the cached current company so that the row saved below, with enableScale true, is
        // the one read afterwards.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.enableScale = true;
        company.save();
    }

    /** The item's page as the restaurant screen opens it (RestaurantFragment.showItemAttributes). */
    private RestaurantAttributesFragment open(DBOrderItem item) {
        // The container is switched to its modifiers layout before it is attached.
        AttributesContainerFragment page = new AttributesContainerFragment();
        page.setUseModifiersLayout(true);
        // commitNow attaches the page at once, so setOrderItem is called on a fragment that has
        // already been created.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setOrderItem(item);
        // Runs the work posted to the main looper so the form exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getMenuItemAttributesForm();
    }

    /**
     * Saves a product with the given server id, name and price and returns it so callers can
     * change it further.
     */
    private static DBProductService product(int id, String name, double price) {
        DBProductService product = new DBProductService();
        product.serverId = id;
        product.name = name;
        product.price = price;
        product.save();
        return product;
    }

    /**
     * Every modifier goes into set 4200 with price 1.00 and price type 1.
     */
    private static void modifier(int id, String name) {
        DBMenuModifier modifier = new DBMenuModifier();
        modifier.serverId = id;
        modifier.modifierSetId = 4200;
        modifier.modifierName = name;
        modifier.price = 1.00;
        modifier.priceType = 1;
        modifier.save();
    }

    /**
     * Counts the TextViews in the subtree whose text equals the given text exactly and that are on
     * screen. For example, a label inside a GONE card counts 0.
     */
    private static int shown(View view, String text) {
        // isShown is false when the view or any of its ancestors is not visible.
        int count = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    /** A tap on the first view that shows the text (or its nearest clickable parent), as a finger does. */
    private static boolean tap(View view, String text) {
        // Searches depth-first in child order for an exact text match. Unlike shown, it ignores
        // whether the label is visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs from the label through its parents to the first clickable view. If none is
            // clickable, the label gives false and the search moves on to later siblings.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // performClick reports whether a click listener handled the tap.
                if (v.isClickable()) return v.performClick();
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Stops at the first child subtree that reports a handled tap.
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        // Nothing matched in this subtree. The tests ignore this result.
        return false;
    }
}
