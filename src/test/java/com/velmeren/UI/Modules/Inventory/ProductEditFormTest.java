/*
 * Checks under Robolectric that a text item added to the product editor layout's main content is
 * picked up by the form once `invalidateItems` runs. It also checks that validating the form
 * commits text still held in the item's edit field. The real layout is inflated, the item gets a
 * stored value, and a different value is then typed while the field keeps focus. Validation must
 * pass, and the item's value must become the typed text.
 */
package com.velmeren.UI.Modules.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product editor's form holds the items that it lays out, so that saving commits a name still being typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProductEditFormTest {
    @Test
    public void nameTypedInASectionIsCommittedBySavesValidation() {
        // `setup()` drives the activity through its lifecycle, and the theme is set before
        // inflation so the layout's themed attributes resolve against it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ActivityManagerBase.setup(activity.getApplication());
        Iconify.with(new FontAwesomeModule());
        View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_product_edit, null);
        activity.setContentView(layout);
        Form form = layout.findViewById(R.id.form);

        // As ProductEditFragment lays out its fields: the name in a section of the main content.
        TextInputFormItem name = new TextInputFormItem(activity, null);
        ((LinearLayout) layout.findViewById(R.id.mainContentLayout)).addView(name);
        // The item is added after the form was inflated, so the form is asked to rescan its items;
        // the first assertion below checks that the rescan found it.
        form.invalidateItems();
        name.setValue("Blueberry Muffin");
        name.getEditText().requestFocus();
        // The text goes only into the focused edit field, so it is `validateItemValues` that must
        // carry it into `getValue`.
        name.getEditText().setText("Blueberry Muffin Large");

        assertTrue("the form holds the section's item", form.getVisibleItems().contains(name));
        assertTrue(form.validateItemValues());
        assertEquals("Blueberry Muffin Large", name.getValue());
    }
}
