/*
 * Shows a full-screen bitmap and turns touches into events queued on DisplayGuardActivity. Every
 * touch first runs the window-obscured check and the activity's secure-state checks, queuing an
 * error code at (0, 0) for each one that fails. It then queues DOWN, MOVE or UP for a single
 * tracked pointer. Event times are converted from uptime to wall-clock time using an offset taken
 * at construction.
 */
package app.eldavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws the front bitmap and forwards single-pointer touch events to the activity.
 */
class SecureTouchView extends View {

    public static String LOG_TAG = "EldaVo.TVU";

    /**
     * Event-type codes passed to queueEvent; signalError passes error codes through the same
     * parameter.
     */
    public static int DOWN = 1;
    public static int UP = 2;
    public static int MOVE = 3;

    /**
     * Wall-clock minus uptime at construction; e.g. an event at uptime 2000 with a delta of 10000
     * is queued with time 12000.
     */
    private long timeDelta;

    private DisplayGuardActivity mActivity;
    private Point displaySize;
    private Bitmap mBitmapFront;

    private boolean paused = false;
    /**
     * Null means no gesture is being tracked; otherwise holds the pointer id of the gesture being
     * tracked.
     */
    private Integer activePointerId = null;

    public SecureTouchView(DisplayGuardActivity activity) {
        super(activity);
        mActivity = activity;
        displaySize = mActivity.getDisplaySize();
        // Starts as a blank white bitmap the size of the display, until setFrontBitmap replaces
        // it.
        mBitmapFront =
                Bitmap.createBitmap(
                        displaySize.x, displaySize.y, Bitmap.Config.ARGB_8888);
        mBitmapFront.eraseColor(Color.WHITE);
        // Get a delta value for converting between system uptime and wall clock time.
        timeDelta = System.currentTimeMillis() - SystemClock.uptimeMillis();
    }

    void destroy() {
        invalidate();
    }

    /**
     * Refreshes displaySize and returns a new blank bitmap of that size; the view does not keep it
     * or draw it.
     */
    Bitmap getRenderSurface() {
        displaySize = mActivity.getDisplaySize();
        return Bitmap.createBitmap(
                displaySize.x, displaySize.y, Bitmap.Config.ARGB_8888);
    }

    public void setFrontBitmap(Bitmap backingBitmap) {
        // An immutable copy is stored, so later changes to the caller's bitmap do not alter what
        // is drawn.
        mBitmapFront = backingBitmap.copy(backingBitmap.getConfig(), false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On API 29 and up, the left and right eighths of the screen are kept from system
        // gestures; e.g. width 1080 excludes x 0–135 and 945–1080.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<Rect> rectList = new ArrayList<>();
            rectList.add(
                    new Rect(0, 0, DisplayGuardActivity.getDisplaySize().x / 8, DisplayGuardActivity.getDisplaySize().y)
            );
            rectList.add(
                    new Rect(DisplayGuardActivity.getDisplaySize().x - DisplayGuardActivity.getDisplaySize().x / 8, 0, DisplayGuardActivity.getDisplaySize().x, DisplayGuardActivity.getDisplaySize().y)
            );
            setSystemGestureExclusionRects(rectList);
        }
        canvas.drawBitmap(mBitmapFront, 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long clockTime = event.getEventTime() + timeDelta;
        int flags = event.getFlags();
        // Runs on every event, before pointer filtering, so errors are queued even for touches
        // that are later ignored; fully obscured wins over partially obscured.
        if ((flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 || (flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0) {
            signalError(
                    (flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 ? TeeError.TEE_ERROR_WINDOW_OBSCURED.getValue() : TeeError.TEE_ERROR_WINDOW_PARTIALLY_OBSCURED.getValue(),
                    0,
                    0,
                    clockTime);
        }
        // The secure state is refreshed here, before the checks below read it.
        mActivity.refreshSecureState();

        if (!DisplayGuardActivity.isFlagSecureEnabled(mActivity))
            signalError(
                    TeeError.TEE_ERROR_FLAG_SECURE_DISABLED.getValue(),
                    0, 0, clockTime
            );
        if (DisplayGuardActivity.isDeveloperModeEnabled(getContext()))
            signalError(
                    TeeError.TEE_ERROR_DEVELOPER_MODE_ENABLED.getValue(),
                    0, 0, clockTime
            );
        if (DisplayGuardActivity.isScreenshotCapable(getContext()))
            signalError(
                    TeeError.TEE_ERROR_SCREENSHOT_CAPABILITY_ENABLED.getValue(),
                    0, 0, clockTime
            );
        if(DisplayGuardActivity.isAccessibilityEnabled(getContext()))
            signalError(
                    TeeError.TEE_ERROR_ACCESSIBILITY_ENABLED.getValue(),
                    0, 0, clockTime
            );

        int index = event.getActionIndex();
        int pid = event.getPointerId(index);
        // Only the pointer that started the gesture is tracked.
        if (activePointerId != null && activePointerId != pid) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = pid;
                mActivity.queueEvent(DOWN, (int) event.getX(index), (int) event.getY(index), clockTime);
                break;
            // Reached only when no pointer is tracked or the same pointer is tracked; it then
            // starts tracking like ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = pid;
                mActivity.queueEvent(DOWN, (int) event.getX(index), (int) event.getY(index), clockTime);
                break;
            case MotionEvent.ACTION_MOVE: {
                // A move with no gesture in progress is dropped.
                if (activePointerId == null)
                    return false;
                mActivity.queueEvent(MOVE, (int) event.getX(index), (int) event.getY(index), clockTime);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            // Cancel is reported as UP, and tracking ends, so the next DOWN can start a new
            // gesture.
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == null)
                    return false;
                activePointerId = null;
                mActivity.queueEvent(UP, (int) event.getX(index), (int) event.getY(index), clockTime);
                break;
            }
            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }

    void pause() {
        paused = true;
        invalidate();
    }

    void resume() {
        paused = false;
        // Clears tracking so a gesture cut off by a pause cannot block touches afterwards.
        activePointerId = null;
        invalidate();
    }

    /**
     * The error code takes the place of the event type, so errors arrive in the same queue as
     * touches, in order.
     */
    void signalError(int error, int x, int y, long timestamp) {
        mActivity.queueEvent(error, x, y, timestamp);
    }

}
