package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** A LAN printer's settings page opens the numpad from its printing width row, under the row's title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrinterSettingsFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentUserId(0);
        UserSession.getInstance().setCurrentCompanyId(0);
        DBEmployee.clearCurrentUserCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void printingWidthOpensTheNumpad() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Both the FontAwesome and the Material icon modules are registered before the page is
        // built.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        UserSession.getInstance().setCurrentUserId(7);
        // The signed-in employee's access level may edit the devices pages (rule 332).
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Store\"}]"));
        // The rule map allows rule 332 for permission 1, and employee 7 below holds permission 1,
        // which links the signed-in user to that rule.
        SyncableEntity.replaceFromArray(DBAccessPermissionRulesMaps.class, new JSONArray(
                "[{\"id\":1,\"accessPermissionId\":1,\"accessPermissionRuleId\":332,\"allowAccess\":true,\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray(
                "[{\"id\":7,\"hasAccessToStore\":true,\"accessPermissionId\":1,\"isDeleted\":false}]"));
        // The current-user and permission caches are cleared after the rows are replaced, so the
        // page checks access against employee 7's new rows.
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        PrinterSettingsFragment page = new PrinterSettingsFragment();
        // The printer is handed over before commitNow, which runs the fragment's view creation
        // synchronously, so the page already has it when it builds its rows.
        page.setUserData(new FranposPrinter(activity, "127.0.0.1"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The pad opens once more than 0.6 s have passed since the last (NumpadDialog's throttle, a static that
        // outlives a test: the tests before this one open theirs at about 1 s).
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The click goes to the value text inside the row, not to the row view itself.
        activity.findViewById(R.id.printing_width_form_item).findViewById(R.id.valueTextView).performClick();
        // Idling runs the work posted by the click, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowDialog tracks dialogs shown under Robolectric, and the latest one is the pad this
        // click opened.
        Dialog pad = ShadowDialog.getLatestDialog();
        assertEquals("Printing width", ((TextView) pad.findViewById(R.id.title_text_view)).getText().toString());
    }
}
