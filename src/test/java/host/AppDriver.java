package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs under Robolectric: starts the manifest's application and launcher
 * activity, opens the activities the app starts, and performs the user actions of a script file, one a line:
 * <pre>
 *   tap id:&lt;view id name&gt;      tap text:&lt;visible text&gt;      tap? (the same, skipped when not shown)
 *   tap drawn:&lt;text&gt; (where a view draws that text itself, e.g. a calendar's column header: a tap's touch there)
 *   type id:&lt;view id name&gt; &lt;text&gt; (the rest of the line; type text:&lt;hint or label&gt; also works;
 *        a form item's row id types into its first text field)
 *   hold id:&lt;view id name&gt; &lt;milliseconds&gt; (press and hold)   back   wait &lt;milliseconds&gt;
 *   drag id:&lt;view id name&gt; &lt;dx&gt;,&lt;dy&gt; (a finger down in the view's middle, moved by dx,dy pixels in steps, lifted;
 *        a label inside a view that takes only touches drags that view, e.g. drag text:T1 200,100)
 *   attach display (a second screen for presentations plugged in; its texts follow the main screen's, its screenshot is NN-second.png)
 *   pick id:&lt;view id name&gt; &lt;n&gt; (the n-th item, from 0, of the list or spinner there, or of the spinner's open
 *        drop-down: for items whose text changes, e.g. dates)
 *   link &lt;text&gt; (a click on the link of that text in the shown web view, which renders nothing on this host: the page
 *        at its URL is fetched and the link's address, resolved against it, goes to the view's client, then loads; a
 *        redirect that the loaded address answers goes the same way)
 * </pre>
 * A target may also be field:&lt;n&gt;, the n-th text field on the top window (for fields without an id); text: also
 * finds a label of several lines by its first line, and scrolls the lists down to a row out of sight.
 * A tap on a view that takes none itself (a form item's row, e.g. a switch row without a title: tap id:&lt;row id&gt;)
 * goes to its first shown, enabled control; a view that takes only touches (a table on the floor plan) gets a tap's
 * touch.
 * Blank lines and lines starting with # are skipped. After each step it prints the visible texts of the
 * screen and of the open dialogs and popup windows (switches as [switch &lt;row id&gt;] on/off, and the text of a new
 * toast), and saves a PNG screenshot under target/driver/.
 * Run with the start script (start.sh), or: mvn test -Dtest=AppDriver -Ddriver.script=FILE
 */
@RunWith(AppDriver.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The card-reader SDK's native libraries are the device's and not on this host: instrumented like Android's own
// classes, its System.loadLibrary calls do nothing and its native methods return their type's default value.
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = {"com.adyen.ipp"})
public class AppDriver {
    /**
     * The system's part before the application is created: services that the app or its libraries bind to
     * (Firebase sessions binds its lifecycle service in Application.onCreate) are created and hand back their binder,
     * and the device's clock runs in its store's time zone (that of the stand-in's start data unless -Ddriver.timezone).
     */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
            System.setProperty("robolectric.bindRealServices", "true");
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(System.getProperty("driver.timezone", "America/New_York")));
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> presoServices = new java.util.HashMap<>();
    private static volatile boolean exited;
    private Intent launcher;
    private Bitmap frame;
    private File shots;
    private int step;
    private android.widget.Toast lastToast;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("driver.script");
        if (script == null || script.isEmpty()) throw new IllegalArgumentException("set -Ddriver.script=FILE");
        List<String> lines = Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        shots = new File(System.getProperty("driver.out", "target/driver"));
        shots.mkdirs();
        startProviders();
        // The app's own crash handler ends the process; the driver prints what it was handed first.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[driver] uncaught exception in " + thread.getName());
            e.printStackTrace(System.out);
            if (appHandler != null) appHandler.uncaughtException(thread, e);
        });
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        String launcherClass = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        launcher = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), launcherClass);
        // The app ends its process to restart itself (RestartActivity); the host then starts it again from the launcher.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("the app ended its process (" + status + ")");
            }
        });
        try {
            start(launcher);
            report("start");
            for (String raw : lines) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                perform(line);
                report(line);
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Closes the activities of the ended process and opens the launcher activity again, as a restart does. */
    private void restart() {
        exited = false;
        System.out.println("[driver] the app ended its process: starting it again");
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // What the ended process started (its restart helper) is replaced by the launcher below.
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("[driver] closing " + stack.get(i).get().getClass().getSimpleName() + ": " + e);
            }
        }
        stack.clear();
        // The ended process's services end with it.
        presoServices.values().forEach(org.robolectric.android.controller.ServiceController::destroy);
        presoServices.clear();
        freshProcessState();
        start(launcher);
    }

    /**
     * A new process loads the app's classes afresh; in this JVM they keep their static fields. The one that tells the
     * root activity whether the process already ran its cold start (module, subsystems, full sync) is set back.
     */
    private void freshProcessState() {
        try {
            java.lang.reflect.Field initialized = Class.forName("com.velmeren.UI.RootPage.RootActivity").getDeclaredField("sIsInitialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts. */
    @SuppressWarnings("unchecked")
    private void startProviders() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
        if (info.providers == null) return;
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private void perform(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "wait":
                idle(Long.parseLong(arg));
                return;
            case "attach": {
                // A second screen plugged in (HDMI): an external display (type 2, Display.TYPE_EXTERNAL, which the SDK hides)
                // for presentations, as large as the main one.
                android.hardware.display.DisplayManager displays = org.robolectric.RuntimeEnvironment.getApplication()
                        .getSystemService(android.hardware.display.DisplayManager.class);
                int id = org.robolectric.shadows.ShadowDisplayManager.addDisplay("w1280dp-h800dp-land-mdpi", 2);
                shadowOf(displays.getDisplay(id)).setFlags(android.view.Display.FLAG_PRESENTATION);
                idle(300);
                return;
            }
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                idle(300);
                return;
            case "tap?":
                // A tap on what shows only at times (a dialog that the app opens once or twice, as its timing goes).
                try {
                    find(arg);
                } catch (IllegalStateException e) {
                    System.out.println("[driver] not shown, skipped: " + arg);
                    return;
                }
                perform("tap " + arg);
                return;
            case "tap": {
                if (arg.startsWith("drawn:")) {
                    tapDrawn(arg.substring(6));
                    idle(300);
                    return;
                }
                View view = find(arg);
                // A form item that takes no tap itself passes it to its first clickable control (a switch).
                if (!click(view) && !(view instanceof ViewGroup && clickInside((ViewGroup) view)) && !touch(view)) throw new IllegalStateException("nothing to tap on " + arg);
                idle(300);
                return;
            }
            case "hold": {
                // The time is the last word: a text target may have several words.
                String[] target = {arg.substring(0, arg.lastIndexOf(' ')), arg.substring(arg.lastIndexOf(' ') + 1)};
                View view = find(target[0]);
                if (longPressItem(view, Long.parseLong(target[1]))) return;
                // A label that takes no press itself, inside a view that takes only touches (a table on the floor plan) or a long press (a form row):
                // that view is pressed in its middle, as tap touches it.
                float x = 1, y = 1;
                for (View v = view; v != null && !view.isLongClickable(); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if ((shadowOf(v).getOnTouchListener() == null && !v.isLongClickable()) || !v.isEnabled()) continue;
                    view = v;
                    x = v.getWidth() / 2f;
                    y = v.getHeight() / 2f;
                    break;
                }
                long now = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                idle(Long.parseLong(target[1]));
                long up = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
                idle(300);
                return;
            }
            case "drag": {
                // The offset is the last word: a text target may have several words.
                String[] target = {arg.substring(0, arg.lastIndexOf(' ')), arg.substring(arg.lastIndexOf(' ') + 1)};
                String[] offset = target[1].split(",");
                float dx = Float.parseFloat(offset[0]), dy = Float.parseFloat(offset[1]);
                View view = find(target[0]);
                // A label inside a view that takes only touches (a table on the floor plan): that view is dragged.
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (shadowOf(v).getOnTouchListener() == null || !v.isEnabled()) continue;
                    view = v;
                    break;
                }
                // A finger down in its middle, moved in steps, then lifted.
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                if (shadowOf(view).getOnTouchListener() == null) {
                    // Any other view gets the finger through its window, as on a device, so that a parent that takes
                    // the gesture (a swipe row, which slides open) gets it.
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    x += at[0];
                    y += at[1];
                    view = view.getRootView();
                }
                long down = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                idle(50);
                for (int i = 1; i <= 5; i++) {
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                            android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
                    idle(50);
                }
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
                idle(300);
                return;
            }
            case "pick": {
                String[] target = {arg.substring(0, arg.lastIndexOf(' ')), arg.substring(arg.lastIndexOf(' ') + 1)};
                int n = Integer.parseInt(target[1]);
                AdapterView<?> list = firstList(find(target[0]));
                // An open drop-down takes the choice as a user's tap on its row does (it selects and closes).
                List<View> popups = popups();
                if (list instanceof android.widget.Spinner && !popups.isEmpty() && firstList(popups.get(0)) != null) list = firstList(popups.get(0));
                if (list instanceof android.widget.Spinner) ((android.widget.Spinner) list).setSelection(n);
                else list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                idle(300);
                return;
            }
            case "type": {
                String[] target = arg.split(" ", 2);
                View view = find(target[0]);
                // A form item's row takes the text in its first text field.
                if (view instanceof ViewGroup && !(view instanceof EditText)) view = firstField((ViewGroup) view);
                if (!(view instanceof EditText)) throw new IllegalStateException(target[0] + " is not a text field");
                // A finger on the field first, as a user's, so that it takes the focus (fields commit their text on losing it).
                long now = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                view.requestFocus();
                ((EditText) view).setText(target.length > 1 ? target[1] : "");
                idle(100);
                return;
            }
            case "keys": {
                // A scanner that acts as a keyboard: the text's keys, then Enter, to the top window's focused view.
                List<android.view.KeyEvent> keys = new ArrayList<>(java.util.Arrays.asList(android.view.KeyCharacterMap
                        .load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(arg.toCharArray())));
                keys.add(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
                keys.add(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
                Dialog window = topDialog();
                for (android.view.KeyEvent key : keys) {
                    if (window != null) window.dispatchKeyEvent(key);
                    else top().dispatchKeyEvent(key);
                }
                idle(300);
                return;
            }
            case "link": {
                android.webkit.WebView web = null;
                for (View root : windows()) if (web == null) web = findWebView(root);
                if (web == null) throw new IllegalStateException("no web view shown");
                String page = shadowOf(web).getLastLoadedUrl(), html, url = null;
                try (java.io.InputStream in = new java.net.URL(page).openStream()) {
                    html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", java.util.regex.Pattern.DOTALL).matcher(html);
                while (url == null && a.find()) {
                    if (a.group(2).replaceAll("<[^>]*>", "").trim().equals(arg)) url = java.net.URI.create(page).resolve(a.group(1)).toString();
                }
                if (url == null) throw new IllegalStateException("no link " + arg + " on " + page);
                // The browser offers a clicked link to the view's client first; a link it does not take loads in the view.
                // The address that the view then loads is fetched, and a redirect it answers is offered the same way; each load
                // that the view makes from here on tells its client of the page's start and finish, as a browser does.
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                while (url != null) {
                    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
                    String loaded = shadowOf(web).getLastLoadedUrl();
                    url = null;
                    if (loaded == null || !loaded.startsWith("http")) break;
                    java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
                    http.setInstanceFollowRedirects(false);
                    String location = http.getResponseCode() / 100 == 3 ? http.getHeaderField("Location") : null;
                    http.disconnect();
                    if (location != null) url = java.net.URI.create(loaded).resolve(location).toString();
                }
                idle(300);
                return;
            }
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    /** Runs the main looper for the given time while the app's own threads (network, database) work. */
    private void idle(long millis) throws InterruptedException {
        // The app's clock moves on by the whole time, however long the frames take.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (exited) restart();
            followActivities();
            drawFrame();
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        followActivities();
    }

    /** Draws the windows as the display does each frame: views that animate on drawing (drawers, scrollers) move on. */
    private void drawFrame() {
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        for (View root : windows()) root.draw(canvas);
    }

    /** Opens the activities the app started and drops the finished ones, as the system would. */
    private void followActivities() {
        followPresoServices();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) start(next);
            }
        }
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                ActivityController<? extends Activity> gone = stack.remove(i);
                if (wasTop) gone.pause();
                gone.stop().destroy();
                topGone |= wasTop;
            }
        }
        if (topGone) stack.get(stack.size() - 1).resume();
    }

    /** The services that the app starts to show on the second screen (presentation services) run, until it stops them. */
    private void followPresoServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> service = presoServices.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (!com.commonsware.cwac.preso.PresentationService.class.isAssignableFrom(cls)) continue;
                Intent started = intent;
                presoServices.computeIfAbsent(cls.getName(), name -> Robolectric.buildService(cls.asSubclass(android.app.Service.class), started).create())
                        .startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            System.out.println("[driver] opened " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof android.app.Presentation)) return shown.get(i);
        }
        return null;
    }

    /** The windows a user sees, the top one first: open popup windows (menus), open dialogs, then the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>(popups());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null && !(shown.get(i) instanceof android.app.Presentation)) {
                roots.add(shown.get(i).getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The shown popup windows (panels over an activity or dialog), as the window manager holds them, the newest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View view : windowViews()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof android.view.WindowManager.LayoutParams && view.isShown()
                    && ((android.view.WindowManager.LayoutParams) params).type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((android.view.WindowManager.LayoutParams) params).type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                popups.add(0, view);
            }
        }
        return popups;
    }

    /** The shown windows on the second display (the presentation, then what lies over it), the bottom one first. */
    private List<View> secondScreen() {
        List<View> windows = new ArrayList<>();
        for (View view : windowViews()) {
            if (view.isShown() && view.getDisplay() != null && view.getDisplay().getDisplayId() != android.view.Display.DEFAULT_DISPLAY) windows.add(view);
        }
        return windows;
    }

    /** The root views of all windows, as the window manager holds them, the oldest first. */
    @SuppressWarnings("unchecked")
    private List<View> windowViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View find(String target) {
        for (View root : windows()) {
            View found;
            if (target.startsWith("id:")) {
                int id = root.getResources().getIdentifier(target.substring(3), "id", top().getPackageName());
                found = id == 0 ? null : findShownById(root, id);
            } else if (target.startsWith("text:")) {
                // A text on the screen is taken before one that is shown out of it (a closed page kept in its pager).
                found = findByText(root, target.substring(5), true);
                if (found == null) found = findByText(root, target.substring(5), false);
            } else if (target.startsWith("field:")) {
                List<EditText> fields = new ArrayList<>();
                collectFields(root, fields);
                int n = Integer.parseInt(target.substring(6));
                found = n <= fields.size() ? fields.get(n - 1) : null;
            } else {
                throw new IllegalArgumentException("a target is id:NAME, text:TEXT or field:N, not " + target);
            }
            if (found != null) return found;
        }
        if (target.startsWith("text:")) {
            View found = scrollTo(target.substring(5));
            if (found != null) return found;
        }
        throw new IllegalStateException("not on the screen: " + target);
    }

    /** A text in a list's rows out of sight: each list or scroll view, top window first, is scrolled down, as a user does, until it shows. */
    private View scrollTo(String text) {
        for (View root : windows()) {
            List<View> scrollers = new ArrayList<>();
            collectScrollers(root, scrollers);
            for (View scroller : scrollers) {
                for (int i = 0; i < 100 && scroller.canScrollVertically(1); i++) {
                    if (scroller instanceof android.widget.AbsListView) ((android.widget.AbsListView) scroller).scrollListBy(scroller.getHeight() / 2);
                    else scroller.scrollBy(0, scroller.getHeight() / 2);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    View found = findByText(root, text, true);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private void collectScrollers(View view, List<View> scrollers) {
        if (!view.isShown()) return;
        if (view.canScrollVertically(1)) scrollers.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectScrollers(group.getChildAt(i), scrollers);
        }
    }

    /** The first shown web view in the view's tree. */
    private android.webkit.WebView findWebView(View view) {
        if (!view.isShown()) return null;
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private View findShownById(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShownById(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View findByText(View view, String text, boolean onScreen) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A label of several lines is also found by its first line.
            if (text.contentEquals(tv.getText()) || text.equals(tv.getText().toString().split("\n")[0]) || (tv.getText().length() == 0 && tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View firstField(ViewGroup group) {
        List<EditText> fields = new ArrayList<>();
        collectFields(group, fields);
        return fields.isEmpty() ? group : fields.get(0);
    }

    private void collectFields(View view, List<EditText> fields) {
        if (!view.isShown()) return;
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectFields(group.getChildAt(i), fields);
        }
    }

    /** A long press on an item of a list or grid goes to the list's item listener (or the item view's), after the hold's time. */
    private boolean longPressItem(View view, long millis) throws InterruptedException {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                idle(millis);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                idle(300);
                return true;
            }
            // A grid item of a recycler view takes its long press on the item view.
            if (v.getParent() instanceof ViewGroup && v.getParent().getClass().getName().endsWith("RecyclerView") && v.isLongClickable()) {
                idle(millis);
                v.performLongClick();
                idle(300);
                return true;
            }
        }
        return false;
    }

    /** The view if it is a list or spinner, else the first shown one inside it (null if none). */
    private AdapterView<?> firstList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the first shown, enabled control inside a view that takes no tap itself (a switch counts; a spinner gets a touch, see click). */
    private boolean clickInside(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            boolean toggle = child instanceof android.widget.CompoundButton;
            if (child instanceof android.widget.Spinner && child.isShown() && click(child)) return true;
            if (child.isShown() && child.isEnabled() && (child.isClickable() || toggle) && (child.performClick() || toggle)) return true;
            if (child instanceof ViewGroup && clickInside((ViewGroup) child)) return true;
        }
        return false;
    }

    /** Taps the view, its nearest clickable ancestor, or the list row that holds it (a spinner opens on a touch). */
    private boolean click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A spinner's shown item is no list row: a tap on it opens the spinner.
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof android.widget.Spinner)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // A row with its own click listener in a list without an item listener takes the tap itself (the order totals' charge row).
                if (list.getOnItemClickListener() == null && v.hasOnClickListeners()) return v.performClick();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v instanceof android.widget.Spinner && v.isEnabled()) {
                // A spinner opens on a touch: its form item marks the selection that follows as the user's.
                long now = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                return true;
            }
            // A switch toggles on performClick() even without a click listener; a finger holds the view pressed while its click
            // runs (a check box list takes only a pressed box's change as the user's).
            if (v.isClickable() && v.isEnabled()) {
                v.setPressed(true);
                boolean clicked = v.performClick();
                v.setPressed(false);
                return clicked || v instanceof android.widget.CompoundButton;
            }
        }
        return false;
    }

    /**
     * A text that a view draws itself on its canvas (a column header of the booking calendar, no view of its own): the
     * shown views are drawn on a canvas that notes where that text goes, and the one that draws it gets a tap's touch
     * (down, then up) at the text's middle. A label of several lines is found by its first line.
     */
    private void tapDrawn(String text) {
        for (View root : windows()) {
            float[] at = new float[2];
            View view = findDrawn(root, text, at);
            if (view == null) continue;
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
            return;
        }
        throw new IllegalStateException("not drawn on the screen: " + text);
    }

    /** The shown view (not a group, which only holds views) that draws the text, with the text's middle in its touch coordinates in at. */
    private View findDrawn(View view, String text, float[] at) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findDrawn(((ViewGroup) view).getChildAt(i), text, at);
            if (found != null) return found;
        }
        if (view instanceof ViewGroup) return null;
        boolean[] drawn = {false};
        Canvas probe = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            @SuppressWarnings("deprecation")
            public void drawText(String shown, float x, float y, android.graphics.Paint paint) {
                if (drawn[0] || !text.equals(shown.split("\n")[0])) return;
                float[] point = {x + paint.measureText(text) / 2, y - paint.getTextSize() / 2};
                getMatrix().mapPoints(point);
                // The view draws its content where its scroll puts it; a touch is taken in the view's own frame.
                at[0] = point[0] - view.getScrollX();
                at[1] = point[1] - view.getScrollY();
                drawn[0] = true;
            }
        };
        view.draw(probe);
        return drawn[0] ? view : null;
    }

    /** A view that takes touches and no clicks (a table on the floor plan) gets a tap's touch: down, then up, at its middle. */
    private boolean touch(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (shadowOf(v).getOnTouchListener() == null || !v.isEnabled()) continue;
            long now = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            return true;
        }
        return false;
    }

    private void report(String what) throws Exception {
        step++;
        System.out.println("=== [" + step + "] " + what + " -> " + top().getClass().getSimpleName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) System.out.println("--- dialog");
            printTexts(roots.get(i));
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("--- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            boolean popup = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW;
            if (i < roots.size() - 1 && !popup) canvas.drawColor(0x66000000);
            canvas.save();
            if (popup) {
                canvas.translate(((android.view.WindowManager.LayoutParams) root.getLayoutParams()).x, ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).y);
            } else {
                canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            }
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(shots, String.format("%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[driver] screenshot " + file.getPath());
        // What the second display shows: its texts, and its screenshot beside the main one's.
        List<View> second = secondScreen();
        if (second.isEmpty()) return;
        System.out.println("--- second screen");
        for (View root : second) printTexts(root);
        android.view.Display display = second.get(0).getDisplay();
        bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : second) root.draw(canvas);
        file = new File(shots, String.format("%02d-second.png", step));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[driver] screenshot " + file.getPath());
    }

    private void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.CompoundButton) {
            // A switch shows its state, named after the nearest view with an id name (its form item's row).
            String name = "";
            for (View v = view; name.isEmpty() && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                name = v.getId() > 0 ? idName(v) : "";
            }
            System.out.println("  [switch" + name + "] " + (((android.widget.CompoundButton) view).isChecked() ? "on" : "off")
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            // An empty text field without a hint is shown too (field:N counts it).
            if (view instanceof EditText && (text == null || text.length() == 0)) text = "(empty)";
            if (text != null && text.length() > 0) {
                String name = view.getId() > 0 ? idName(view) : "";
                System.out.println((view instanceof EditText ? "  [field" + name + "] " : "  " + (name.isEmpty() ? "" : "[" + name.trim() + "] ")) + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private String idName(View view) {
        // Generated ids (no package byte) have no name.
        if ((view.getId() >>> 24) == 0) return "";
        try {
            return " " + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
