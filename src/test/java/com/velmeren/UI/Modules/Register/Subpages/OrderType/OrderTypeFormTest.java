package com.velmeren.UI.Modules.Register.Subpages.OrderType;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B5/D7 the order type page: its form holds the address and date rows, so the page hears their changes (the delivery fee request). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderTypeFormTest {
    @Test
    public void formHoldsTheAddressAndDateRows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_order_type, null);
        Form form = page.findViewById(R.id.form);
        for (int id : new int[]{R.id.zip_item, R.id.address1_item, R.id.shipping_date_item, R.id.shipping_time_item}) {
            assertTrue(form.getItems().contains(page.findViewById(id)));
        }
    }
}
