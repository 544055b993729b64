/*
 * Shows the add-to-catalog dialog for an SKU on a bare activity and drives it two ways. The first
 * test takes the JavaScript interface registered as "external" on the inner web view. It calls the
 * interface's notify method by reflection from a separate thread, sending an addProduct message
 * with productId 0, then checks the error dialog and that the add dialog is gone. The second test
 * recreates the activity and checks that the rebuilt dialog is no longer under its tag.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The add-product web form, which reports back through its page's "external" bridge; rebuilt by the system, it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddToCatalogWebViewDialogTest {

    @Test
    public void pageReportingAFailedAddShowsTheErrorAndCloses() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        AddToCatalogWebViewDialog dialog = new AddToCatalogWebViewDialog().setSku("100001");
        dialog.show(activity.getSupportFragmentManager(), "add");
        // Idling runs the show transaction, so the inner fragment and its web view exist.
        shadowOf(Looper.getMainLooper()).idle();

        // The web view calls the bridge on a thread of its own, as on a device.
        WebView webView = dialog.getInfoWebViewFragment().requireView().findViewById(R.id.support_web_view);
        Object bridge = shadowOf(webView).getJavascriptInterface("external");
        // The bridge is reached by reflection; setAccessible lets invoke work even if its class is
        // not public.
        Method notify = bridge.getClass().getMethod("notify", String.class);
        notify.setAccessible(true);
        // A one-slot array lets the lambda hand any exception back to the test thread.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                // Per the expected error text, a productId of 0 in the addProduct message is
                // reported as a failed add.
                notify.invoke(bridge, "{\"type\":\"franpos.productLiteForm.addProduct\",\"data\":{\"productId\":0}}");
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        // join waits for notify to return; idling then runs whatever it posted to the main thread.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        // String.valueOf(failure[0]) is the assertion message, so a thrown exception shows up in
        // the failure output.
        assertNull(String.valueOf(failure[0]), failure[0]);
        // getLatestDialog is the most recently shown dialog, the error alert.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Product add failed", message.getText().toString());
        // isAdded false shows the add dialog was dismissed after the error.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogRebuiltAfterARotationCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityManagerBase.setup(controller.get());
        new AddToCatalogWebViewDialog().setSku("100001").show(controller.get().getSupportFragmentManager(), "add");
        shadowOf(Looper.getMainLooper()).idle();

        // The system rebuilds the dialog without its SKU.
        controller.recreate();
        // Lets the rebuilt dialog's own dismissal run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("add"));
    }
}
