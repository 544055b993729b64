/*
 * Shows a NumpadFragment inside a dialog window. showFromRect is the entry point: it throttles and
 * guards the show, and on tablets it computes a screen position next to an anchor rectangle.
 * invalidatePosition writes that position into the window attributes from setPosition, and again
 * from onCreateDialog once the window exists. onStart sizes the window, onCreateView places the
 * numpad in the dialog container, and dismissal or cancellation is reported to the EventListener.
 */
package com.velmeren.UI.Shared.Components.Numpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;

public class NumpadDialog extends ICDialogFragment {
    /**
     * This is the minimum gap between two accepted show requests, measured in elapsed-realtime
     * milliseconds.
     */
    private static final long SHOW_THROTTLE_MS = 600;

    /**
     * The field is static, so the throttle spans every NumpadDialog instance in the process, not
     * just this one.
     */
    private static long sLastShowTime = 0L;

    private final NumpadFragment mNumpadFragment;

    /**
     * The position defaults to (0,0). On phones showFromRect never sets it, so the offset stays
     * zero there.
     */
    private Point mPosition = new Point();

    private EventListener mListener;

    public interface EventListener {
        void onNumpadDismissed(NumpadDialog dialog);
        void onNumpadCancelled(NumpadDialog dialog);
    }

    public NumpadDialog(int numpadLayoutId) {
        mNumpadFragment = new NumpadFragment(numpadLayoutId);
    }

    public NumpadDialog() {
        mNumpadFragment = new NumpadFragment();
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setPosition(Point position) {
        mPosition = position;
        // getDialog is null before the dialog is created. In that case only mPosition is stored,
        // and onCreateDialog applies it later.
        invalidatePosition(getDialog());
    }

    public NumpadFragment getNumpadFragment() {
        return mNumpadFragment;
    }

    private void invalidatePosition(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = mPosition.x;
        wlp.y = mPosition.y;
        // START|TOP gravity makes x and y offsets measured from the top-left corner.
        wlp.gravity = Gravity.START | Gravity.TOP;
    }

    public void showFromRect(Rect rect, FragmentManager fragmentManager, Context context) {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, a request at 1000 ms is accepted, a request at 1400 ms is dropped because
        // 400 is less than 600, and a request at 1600 ms passes. The timestamp is stored before
        // the later guards run, so a request rejected by those guards still restarts the window.
        if (currentTime - sLastShowTime < SHOW_THROTTLE_MS) {
            return;
        }
        sLastShowTime = currentTime;

        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        // show below uses the same "numpad" tag, so a second numpad cannot be stacked on this
        // manager while one is attached.
        if (fragmentManager.findFragmentByTag("numpad") != null) {
            return;
        }

        // This check runs only when the context is itself an Activity; a wrapped context skips it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (ICDevice.isTablet()) {
            setPosition(calculatePositionOnScreenFromAnchorRect(rect, context));
        }

        // show can throw IllegalStateException, for example after the host's state has been saved.
        // The exception is logged and the numpad is simply not shown.
        try {
            show(fragmentManager, "numpad");
        } catch (IllegalStateException ex) {
            LogManager.log(ex);
        }
    }

    /**
     * Places the dialog below the anchor's left edge and pulls it back onto the screen. If it then
     * covers the anchor, it is moved above the anchor; otherwise it is raised by 10 dp so it
     * overlaps the anchor's bottom. Finally it is clamped to the screen. Note that anchorRect is
     * modified in place.
     */
    private Point calculatePositionOnScreenFromAnchorRect(Rect anchorRect, Context context) {

        final float density = context.getResources().getDisplayMetrics().density;

        Activity activity = null;
        Rect takenWindowSpace = new Rect();

        // The Activity is found either directly or one ContextWrapper level down. Otherwise
        // takenWindowSpace stays empty and no status-bar offset is applied.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        if (activity != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(takenWindowSpace);
        }

        //take into account the space occupied by the status bar
        anchorRect.offset(0, -takenWindowSpace.top);

        Point screenSize = new Point();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);

        Rect screen = new Rect(0, 0, screenSize.x, screenSize.y);

        final int padding = 10;
        final Rect dialogRect = new Rect(
                anchorRect.left, anchorRect.bottom,
                anchorRect.left + (int)(NumpadFragment.DEFAULT_WIDTH * density),
                anchorRect.bottom + (int)(NumpadFragment.DEFAULT_HEIGHT * density));

        // Math.min with 0 allows only upward or leftward shifts. For example, with the screen
        // bottom at 1000 a dialog bottom of 1200 gives -200, while a dialog bottom of 900 gives 0.
        int verticalOffset = Math.min(screen.bottom - dialogRect.bottom, 0);
        int horizontalOffset = Math.min(screen.right - dialogRect.right, 0);
        dialogRect.offset(horizontalOffset, verticalOffset);

        // dialog rect is intersected with the anchor rect
        // which means that button that triggered the dialog is hidden by it
        if (Rect.intersects(dialogRect, anchorRect)) {
            int heightToFit = dialogRect.height() + (int)(0 * density);
            // align top edges of the dialog and anchor rect
            dialogRect.offsetTo(dialogRect.left, anchorRect.top);
            // move dialog above the anchor
            dialogRect.offset(0, -heightToFit);
        }
        else {
            // let the dialog overlap the bottom of the button that triggered the show by the padding height
            dialogRect.offset(0, -(int)(padding * density));
        }

        //keep the dialog within the screen bounds in both dimensions
        dialogRect.offsetTo(
            Math.min(Math.max(dialogRect.left, screen.left), screen.right - dialogRect.width()),
            Math.min(Math.max(dialogRect.top, screen.top), screen.bottom - dialogRect.height()));

        // The top-left corner is returned because invalidatePosition applies it with START|TOP
        // gravity.
        return new Point(dialogRect.left, dialogRect.top);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // The title feature has to be requested before the dialog's content is set, which is why
        // this happens here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This applies any position that was set before the dialog existed.
        invalidatePosition(dialog);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // A cancel is normally followed by a dismiss, so after a cancel the listener can receive
        // both onNumpadCancelled and onNumpadDismissed.
        if (getListener() != null) {
            getListener().onNumpadDismissed(this);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        if (getListener() != null) {
            getListener().onNumpadCancelled(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On tablets the window wraps the numpad so the computed position is meaningful; on phones
        // it spans the full width.
        int width = ICDevice.isTablet() ?
                ViewGroup.LayoutParams.WRAP_CONTENT :
                ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_numpad_dialog, container, false);

        // Each time onCreateView runs, the container content is replaced with the same
        // mNumpadFragment instance, so state kept in that fragment is shared across view
        // recreations.
        getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.dialog_container, getNumpadFragment())
            .commit();

        return view;
    }
}
