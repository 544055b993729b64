/*
 * Turns touch gestures on a view into a scroll offset, currentOrigin, that moves along one axis
 * per gesture and snaps horizontally to multiples of columnWidth. The host passes touch events to
 * onTouchEvent, which feeds a GestureDetectorCompat driving gestureListener. onScroll locks a
 * direction and moves and clamps the origin, while onFling starts the shared OverScroller. The
 * origin follows a fling or snap animation only while the host keeps calling computeScroll on each
 * frame after the posted invalidations. goToNearestOrigin picks the target column from both
 * direction fields, starts the snap animation and clears those fields.
 */
package com.velmeren.UI.Modules.Booking.Boarding

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * scrollLimitsProvider is read again on every scroll, fling and snap, so its limits may change
 * between gestures.
 */
class GesturesHandler(context: Context, val view: View, val columnWidth: Float, val scrollLimitsProvider: ScrollLimitsProvider) {

    /**
     * The same scroller runs both flings and snap animations, so each new animation first calls
     * forceFinished on it.
     */
    private val scroller: OverScroller = OverScroller(context, FastOutLinearInInterpolator())
    /**
     * Stays NONE until onFling runs. While it is not NONE, snaps round to the nearest column and
     * ACTION_UP leaves the directions for computeScroll to handle.
     */
    private var currentFlingDirection = Direction.NONE
    /**
     * Set by the first scroll event of a gesture and cleared on ACTION_UP or by a snap.
     */
    private var currentScrollDirection = Direction.NONE
    val verticalFlingEnabled = true
    val horizontalFlingEnabled = true
    private val xScrollingSpeed = 1f
    private val minimumFlingVelocity: Int? = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val scaledTouchSlop: Int? = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Offset in pixels. A finger moving left gives a positive distanceX, so x decreases.
     */
    val currentOrigin = PointF(0f, 0f)
    var singleTapListener: SingleTapListener? = null
    var doubleTapListener: DoubleTapListener? = null

    interface SingleTapListener {
        fun onSingleTap(x: Float, y: Float): Boolean
    }

    interface DoubleTapListener {
        fun onDoubleTap(x: Float, y: Float): Boolean
    }

    private enum class Direction {
        NONE, LEFT, RIGHT, VERTICAL
    }

    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            return singleTapListener?.onSingleTap(motionEvent.x, motionEvent.y) ?: false
        }

        // Any new touch first snaps the current origin, which stops a running fling and clears
        // both directions. Returning true lets the detector go on to report scrolls and flings.
        override fun onDown(e: MotionEvent): Boolean {
            goToNearestOrigin()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (currentFlingDirection == Direction.LEFT && !horizontalFlingEnabled || currentFlingDirection == Direction.RIGHT && !horizontalFlingEnabled || currentFlingDirection == Direction.VERTICAL && !verticalFlingEnabled) {
                return true
            }

            scroller.forceFinished(true)

            // The fling takes the direction that onScroll locked. If no scroll happened first, the
            // direction is NONE and nothing is flung.
            currentFlingDirection = currentScrollDirection

            when (currentFlingDirection) {
                // A horizontal fling ignores vertical velocity and is bounded in x only; a
                // vertical fling is bounded in y only.
                Direction.LEFT, Direction.RIGHT -> scroller.fling(
                        currentOrigin.x.toInt(),
                        currentOrigin.y.toInt(), (velocityX * xScrollingSpeed).toInt(),
                        0, scrollLimitsProvider.xMinLimit.toInt(), scrollLimitsProvider.xMaxLimit.toInt(), Integer.MIN_VALUE, Integer.MAX_VALUE)
                Direction.VERTICAL -> scroller.fling(
                        currentOrigin.x.toInt(),
                        currentOrigin.y.toInt(), 0, velocityY.toInt(),
                        Integer.MIN_VALUE, Integer.MAX_VALUE, scrollLimitsProvider.yMinLimit.toInt(), scrollLimitsProvider.yMaxLimit.toInt())
                else -> {
                }
            }

            ViewCompat.postInvalidateOnAnimation(view)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaledTouchSlop == null) return false

            // Once a direction is locked, it flips between LEFT and RIGHT only when a
            // horizontal-dominant move reverses by more than the touch slop. For example, with a
            // slop of 16, distanceX of -20 while LEFT switches to RIGHT, but -10 keeps LEFT.
            // VERTICAL lasts for the rest of the gesture.
            when (currentScrollDirection) {
                Direction.LEFT -> {
                    if (abs(distanceX) > abs(distanceY)) {
                        if (distanceX < -scaledTouchSlop) {
                            currentScrollDirection = Direction.RIGHT
                        }
                    }
                }
                Direction.RIGHT -> {
                    if (abs(distanceX) > abs(distanceY)) {
                        if (distanceX > scaledTouchSlop) {
                            currentScrollDirection = Direction.LEFT
                        }
                    }
                }
                Direction.NONE -> {
                    if (abs(distanceX) > abs(distanceY)) {
                        // if scrolling horizontally
                        if (distanceX > 0) {
                            currentScrollDirection = Direction.LEFT
                        } else {
                            currentScrollDirection = Direction.RIGHT
                        }
                    } else {
                        // if scrolling vertically
                        currentScrollDirection = Direction.VERTICAL
                    }
                }
                else -> {
                }
            }

            // Only the locked axis moves, so a diagonal drag never shifts both coordinates.
            when (currentScrollDirection) {
                Direction.LEFT, Direction.RIGHT -> {
                    currentOrigin.x = currentOrigin.x - distanceX * xScrollingSpeed
                    ViewCompat.postInvalidateOnAnimation(view)
                }
                Direction.VERTICAL -> {
                    currentOrigin.y = currentOrigin.y - distanceY
                    ViewCompat.postInvalidateOnAnimation(view)
                }
                else -> {
                }
            }

            // Clamps only the axis that just moved, using the limits current at this moment.
            if (currentScrollDirection == Direction.LEFT || currentScrollDirection == Direction.RIGHT) {
                val xMinLimit = scrollLimitsProvider.xMinLimit
                val xMaxLimit = scrollLimitsProvider.xMaxLimit
                if (currentOrigin.x > xMaxLimit) {
                    currentOrigin.x = xMaxLimit
                } else if (currentOrigin.x < xMinLimit) {
                    currentOrigin.x = xMinLimit
                }
            } else if (currentScrollDirection == Direction.VERTICAL) {
                val yMinLimit = scrollLimitsProvider.yMinLimit
                val yMaxLimit = scrollLimitsProvider.yMaxLimit
                if (currentOrigin.y > yMaxLimit) {
                    currentOrigin.y = yMaxLimit
                } else if (currentOrigin.y < yMinLimit) {
                    currentOrigin.y = yMinLimit
                }
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return doubleTapListener?.onDoubleTap(e.x, e.y) ?: false
        }
    }

    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, gestureListener)

    interface ScrollLimitsProvider {
        val xMinLimit: Float
        val xMaxLimit: Float
        val yMinLimit: Float
        val yMaxLimit: Float
    }

    fun resetOrigin() {
        currentOrigin.x = 0f
        currentOrigin.y = 0f
    }

    fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        motionEvent ?: return false
        val value = gestureDetector.onTouchEvent(motionEvent)
        // When a drag ends with no fling, a horizontal drag snaps in its drag direction and a
        // vertical drag only clears the direction. After a fling, the directions stay set for
        // computeScroll.
        if (motionEvent?.action == MotionEvent.ACTION_UP && currentFlingDirection == Direction.NONE) {
            if (currentScrollDirection == Direction.RIGHT || currentScrollDirection == Direction.LEFT) {
                goToNearestOrigin()
            }
            currentScrollDirection = Direction.NONE
        }
        return value
    }

    fun computeScroll() {
        // A fling that ran to its end is followed by a snap, which also clears
        // currentFlingDirection.
        if (scroller.isFinished) {
            if (currentFlingDirection != Direction.NONE) {
                goToNearestOrigin()
            }
        } else {

            // A fling is cut short once its velocity falls to the minimum fling velocity, and the
            // snap takes over. The snap clears the fling direction, so later frames take the
            // computeScrollOffset branch.
            if (currentFlingDirection != Direction.NONE && forceFinishScroll()) {
                goToNearestOrigin()
            } else if (scroller.computeScrollOffset()) {
                // Copies both coordinates because the scroller tracks x and y for flings and snaps
                // alike.
                currentOrigin.y = scroller.currY.toFloat()
                currentOrigin.x = scroller.currX.toFloat()
                ViewCompat.postInvalidateOnAnimation(view)
            }
        }
    }

    private fun goToNearestOrigin() {
        // Fractional count of columns in the current offset.
        var leftDays = currentOrigin.x / columnWidth.toDouble()

        // Worked example with columnWidth 100 and x = -250. After a fling, or with no direction,
        // round(-2.5) gives -2, so the target is -200. When LEFT, floor gives -3, so the target is
        // -300. When RIGHT, ceil gives -2, so the target is -200.
        if (currentFlingDirection != Direction.NONE) {
            // snap to nearest column
            leftDays = Math.round(leftDays).toDouble()
        } else if (currentScrollDirection == Direction.LEFT) {
            leftDays = floor(leftDays)
        } else if (currentScrollDirection == Direction.RIGHT) {
            leftDays = ceil(leftDays)
        } else {
            // go to nearest column
            leftDays = Math.round(leftDays).toDouble()
        }

        // Pixels past the chosen column boundary, truncated toward zero. In the LEFT example this
        // is -250 - (-300) = 50, and startScroll moves by -50.
        val nearestOrigin = (currentOrigin.x - leftDays * columnWidth.toDouble()).toInt()

        if (nearestOrigin != 0) {
            // stop current animation
            scroller.forceFinished(true)
            // snap to column by `nearestOrigin`
            if (currentOrigin.x - nearestOrigin < scrollLimitsProvider.xMaxLimit &&
                    currentOrigin.x - nearestOrigin > scrollLimitsProvider.xMinLimit) {
                scroller.startScroll(
                        currentOrigin.x.toInt(),
                        currentOrigin.y.toInt(),
                        -nearestOrigin, 0)
                ViewCompat.postInvalidateOnAnimation(view)
            }
        }

        // Reset scrolling and fling direction.
        currentScrollDirection = Direction.NONE
        currentFlingDirection = Direction.NONE
    }

    /**
     *  Whether the scroller's velocity has dropped to the minimum fling velocity or below.
     */
    private fun forceFinishScroll(): Boolean {
        // If minimumFlingVelocity were null, the threshold would fall back to 0.
        return scroller.currVelocity <= (minimumFlingVelocity ?: 0)
    }
}
