package com.velmeren.UI.Shared.Components;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.velmeren.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A cell of the restaurant menu grid with images on: its image border is as tall as it is wide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartShelvesGridItemLayoutTest {

    @After
    public void resetGridSettings() {
        SmartShelvesGridItemLayout.setFixedWidthEnabled(false);
        SmartShelvesGridItemLayout.setCustomNumberOfColumns(0);
    }

    @Test
    public void imageBorderIsSquareInAColumnOfTheGrid() {
        SmartShelvesGridItemLayout.setFixedWidthEnabled(false);
        SmartShelvesGridItemLayout.setCustomNumberOfColumns(0);
        View cell = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_inventory_product_grid_restaurant, null);
        View border = cell.findViewById(R.id.categoryImageBorder);

        // A vertical grid gives its cells the column's width and leaves the height open.
        cell.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(240, border.getMeasuredWidth());
        assertEquals(240, border.getMeasuredHeight());

        // A height limit larger than the column leaves the cell square at the column's width.
        cell.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(240, border.getMeasuredWidth());
        assertEquals(240, border.getMeasuredHeight());
    }
}
