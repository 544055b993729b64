/*
 * Checks where the icon button draws its title by drawing two buttons and comparing the y of each
 * title's text.
 */
package com.velmeren.UI.Shared.Controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The icon button: its title is drawn below the icon by the icon margin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICButtonTest {

    @Test
    public void buttonFromALayoutWithoutAMarginDrawsItsTitleFourDpLower() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Built from XML, while the one below is built in code, so the two differ only in how they
        // were made.
        ICButton fromLayout = LayoutInflater.from(activity).inflate(R.layout.fragment_self_ordering_select_location_button, null)
                .findViewById(R.id.buttonCategory);
        // A button made in code keeps a margin of 0.
        ICButton inCode = new ICButton(activity);

        // Turns 4 dp into pixels: at density 1.0 this is 4, at 2.0 it is 8.
        float fourDp = 4 * activity.getResources().getDisplayMetrics().density;
        assertEquals(titleBaseline(inCode) + fourDp, titleBaseline(fromLayout), 0.001);
    }

    /** Where the button draws its title. */
    private static float titleBaseline(ICButton button) {
        button.setText("Category");
        // Zero for both specs means UNSPECIFIED with size 0, so the button sizes to its content;
        // layout then fixes it at 200 by 120, the bitmap's size.
        button.measure(0, 0);
        button.layout(0, 0, 200, 120);
        float[] baseline = new float[1];
        // Only drawText is overridden, so all other drawing still reaches the bitmap.
        button.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only the call for the set title is noted; if no such call comes, the result
                // stays 0.
                if (text.equals("Category")) baseline[0] = y;
            }
        });
        return baseline[0];
    }
}
