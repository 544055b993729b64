/*
 * Draws one restaurant floor object (table, area, wall, plant or text label) as a RelativeLayout
 * holding a shape view, a centred text label and a small timer badge, placed and sized from the
 * object's relative geometry scaled to the parent's pixel size. The overridden invalidate()
 * rebuilds the background, geometry and text together, and the status and order setters save the
 * model and broadcast it through LocalSyncManager before redrawing. When selected, the view can
 * enter either a resize mode or a rotate mode, never both at once. In either mode, touches that
 * start near a drawn handle change the model's relative geometry or rotation, and the listener is
 * notified when the finger lifts.
 */
package com.velmeren.UI.Modules.HostView.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;

import java.util.Date;
import java.util.Locale;

public class RestaurantObjectView extends RelativeLayout {

    /**
     * Anchor indexes are positions in the array from getTransformationAnchors: 0 to 3 are the
     * corners, clockwise from the top left, and 4 to 7 are the side midpoints. The oval layout
     * only fills 0 to 3.
     */
    private static final int ANCHOR_TOP_LEFT = 0;
    private static final int ANCHOR_TOP_RIGHT = 1;
    private static final int ANCHOR_BOTTOM_RIGHT = 2;
    private static final int ANCHOR_BOTTOM_LEFT = 3;
    private static final int ANCHOR_LEFT = 4;
    private static final int ANCHOR_TOP = 5;
    private static final int ANCHOR_RIGHT = 6;
    private static final int ANCHOR_BOTTOM = 7;

    public static final int TRANSFORMATION_STEP = 8;    // 8 dp
    public static final int MIN_SIDE_SIZE = 40;         // 40 dp
    public static final int MARGINS = 10;               // 10 dp
    public static final int WALL_HEIGHT = 4;            // 4 dp

    /**
     * A generated id lets setUpTimeLabel place the timer badge BELOW the shape view with a
     * RelativeLayout rule.
     */
    private final int mShapeViewId = View.generateViewId();

    private TextView mTextView;

    private HatchedView mShapeView;

    private Paint mTransformPaint;
    /**
     * Resize and rotate modes exclude each other; both setters and setSelected(false) keep that
     * rule.
     */
    private boolean mTransformable;
    private boolean mRotatable;

    private DBRestaurantObject mRestaurantObject;

    private TextView mTimeTextView;

    private TransformationListener mTransformationListener;

    /**
     * -1 means no handle is grabbed; it is set on ACTION_DOWN and reset on ACTION_UP.
     */
    private int mSelectedAnchorIndex = -1;

    private final Resources mResources = getResources();

    public interface TransformationListener {
        void onTransformationComplete();
    }

    public RestaurantObjectView(Context context, DBRestaurantObject restaurantObject) {
        super(context);

        mRestaurantObject = restaurantObject;

        mTransformPaint = new Paint();
        mTransformPaint.setColor(mResources.getColor(R.color.ic_theme_selected_color));
        mTransformPaint.setAntiAlias(true);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Turning off clipping lets children draw outside this view's bounds.
        setClipChildren(false);
        setBackgroundColor(Color.TRANSPARENT);

        setUpShapeView();
        setUpTextView();
        setUpTimeLabel();
        // During construction there is no parent yet, so invalidateSize returns at once;
        // onAttachedToWindow calls invalidate to place and size the view once it is attached.
        invalidateSize();
        invalidateText(true);
    }

    /**
     * Only areas and tables get a state-based background. Selected or pressed shows a copy with a
     * 1 px stroke in the selected colour, and the other states show separate fresh drawables from
     * the model. The cast requires getDrawable to return a GradientDrawable for these two types.
     */
    private void invalidateShapeBackground() {
        if (getType() == DBRestaurantObject.Type.Area || getType() == DBRestaurantObject.Type.Table) {
            Drawable selectedDrawable = mRestaurantObject.getDrawable(getContext());
            ((GradientDrawable) selectedDrawable).setStroke(1, mResources.getColor(R.color.ic_theme_selected_color));

            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first state set that matches, so the selected and
            // pressed entries come before the negated ones.
            drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);

            drawable.addState(new int[]{-android.R.attr.state_pressed}, mRestaurantObject.getDrawable(getContext()));
            drawable.addState(new int[]{-android.R.attr.state_selected}, mRestaurantObject.getDrawable(getContext()));
            mShapeView.setBackground(drawable);
        }
    }

    private void setUpShapeView() {
        mShapeView = new HatchedView(getContext());
        mShapeView.setId(mShapeViewId);
        mShapeView.setDrawHash(false);

        // Area has no break, so it turns on hatching and then falls through to the Table case to
        // get the same state background.
        switch (mRestaurantObject.getType()) {
            case Area:
                mShapeView.setDrawHash(true);
            case Table:
                invalidateShapeBackground();
                break;
            case Flower:
                mShapeView.setImageResource(com.velmeren.R.drawable.im_plant);
                break;
            case Wall:
                mShapeView.setBackgroundColor(mResources.getColor(R.color.ic_theme_divider_color));
                break;
        }

        addView(mShapeView);
    }

    private void setUpTimeLabel() {
        mTimeTextView = new TextView(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, mShapeViewId);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls the badge up 15 dp so it overlaps the bottom edge of the
        // shape. It starts hidden, and invalidateText shows it only for occupied tables.
        layoutParams.topMargin = -GraphicsHelper.dpToPx(getContext(), 15);
        layoutParams.bottomMargin = GraphicsHelper.dpToPx(getContext(), 5);
        mTimeTextView.setLayoutParams(layoutParams);

        mTimeTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTimeTextView.setTextSize(12);
        mTimeTextView.setTextColor(Color.WHITE);
        mTimeTextView.setBackgroundResource(com.velmeren.R.drawable.bg_table_time);
        mTimeTextView.setPadding(GraphicsHelper.dpToPx(getContext(), 5), GraphicsHelper.dpToPx(getContext(), 2),
                GraphicsHelper.dpToPx(getContext(), 5), GraphicsHelper.dpToPx(getContext(), 2));
        mTimeTextView.setVisibility(View.INVISIBLE);

        addView(mTimeTextView);
    }

    private void setUpTextView() {
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);

        // Text and area labels use a larger single-line serif font. Every other type gets 12 sp
        // text.
        if (mRestaurantObject.getType() == DBRestaurantObject.Type.Text || mRestaurantObject.getType() == DBRestaurantObject.Type.Area) {
            mTextView.setTextSize(18);
            mTextView.setTextColor(mResources.getColor(R.color.ic_theme_default_text_color));
            mTextView.setTypeface(Typeface.SERIF);
            mTextView.setMaxLines(1);
        } else {
            mTextView.setTextSize(12);
            mTextView.setTextColor(mResources.getColor(R.color.ic_theme_default_text_color));
        }

        addView(mTextView);
    }

    public DBRestaurantObject.Status getStatus() {
        return mRestaurantObject.getStatus();
    }

    public DBRestaurantObject getRestaurantObject() {
        return mRestaurantObject;
    }

    /**
     * Saves only the object's own columns, broadcasts the change to other devices and redraws,
     * which also refreshes the timer badge visibility.
     */
    public void setStatus(DBRestaurantObject.Status status) {
        mRestaurantObject.setStatus(status);
        mRestaurantObject.saveWithoutRelations();
        LocalSyncManager.getInstance().broadcastEntity(mRestaurantObject);
        invalidate();
    }

    public void setTransformationListener(TransformationListener transformationListener) {
        mTransformationListener = transformationListener;
    }

    public DBRestaurantObject.Type getType() {
        return mRestaurantObject.getType();
    }

    public DBRestaurantObject.Shape getShape() {
        return mRestaurantObject.getShape();
    }

    public String getName() {
        return mRestaurantObject.name;
    }

    public void setName(String name) {
        mRestaurantObject.name = name;
        invalidateText(false);
    }

    public int getCapacity() {
        return mRestaurantObject.capacity;
    }

    public DBOrder getOrder() {
        return mRestaurantObject.getOrder();
    }

    /**
     * The order is saved and broadcast first. A null order then also resets the status to
     * Available, and that call saves and broadcasts the object a second time.
     */
    public void setOrder(DBOrder order) {
        mRestaurantObject.setOrder(order);
        mRestaurantObject.saveWithoutRelations();
        LocalSyncManager.getInstance().broadcastEntity(mRestaurantObject);

        if (order == null) {
            setStatus(DBRestaurantObject.Status.Available);
        }

        invalidate();
    }

    /**
     * Does nothing when no order is attached. Otherwise the order is marked deleted and saved with
     * its relations before the table drops its link, and each change is broadcast on its own.
     */
    public void cancelOrder() {
        DBOrder order = getOrder();

        if (order == null) {
            return;
        }

        order.markAsDeleted();
        order.saveWithRelations();
        LocalSyncManager.getInstance().broadcastEntity(order);

        mRestaurantObject.clearOrder();
        mRestaurantObject.saveWithoutRelations();
        LocalSyncManager.getInstance().broadcastEntity(mRestaurantObject);

        invalidate();
    }

    /**
     * By the time the view is attached, its parent exists, so the invalidate here can compute
     * position and size.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mShapeView.setActivated(selected);

        if (!selected) {
            mRotatable = mTransformable = false;
        }

        if (selected) {
            bringToFront();
        }

        int selectedColor = selected ? R.color.ic_theme_selected_color : R.color.ic_theme_border_color;

        switch (mRestaurantObject.getType()) {
            case Table:
                break;
            case Flower:
                mShapeView.setColorFilter(mResources.getColor(selectedColor));
                break;
            case Wall:
                int backgroundColor = selected ? R.color.ic_theme_selected_color : R.color.ic_theme_divider_color;
                mShapeView.setBackgroundColor(mResources.getColor(backgroundColor));
                break;
            case Text:
                mTextView.setTextColor(mResources.getColor(selectedColor));
                break;
            case Area:
                break;
        }
    }

    /**
     * Turning rotate mode on turns resize mode off. Turning it off leaves resize mode as it was.
     */
    public void setRotatable(boolean rotatable) {
        mRotatable = rotatable;
        if (rotatable) {
            mTransformable = false;
        }
        invalidate();
    }

    public void setTransformable(boolean transformable) {
        mTransformable = transformable;
        if (transformable) {
            mRotatable = false;
        }
        invalidate();
    }

    public void reloadOrder() {
        mRestaurantObject.reloadOrder();
    }

    @Override
    public void invalidate() {
        invalidateShapeBackground();
        invalidateSize();
        invalidateText(false);
        super.invalidate();
    }

    /**
     * Converts the model's relative position and size into pixels using the parent's current size.
     * It does nothing until the view has a parent with a measured size.
     */
    public void invalidateSize() {
        DBRestaurantObject restaurantObject = mRestaurantObject;

        View parent = (View) getParent();
        if (parent == null) {
            return;
        }

        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        setX(mRestaurantObject.getAbsoluteX(parentWidth));
        setY(mRestaurantObject.getAbsoluteY(parentHeight));

        int width = (int) restaurantObject.getAbsoluteWidth(parentWidth);
        int height = (int) restaurantObject.getAbsoluteHeight(parentHeight);

        mShapeView.setMinimumWidth(width);
        mShapeView.setMinimumHeight(height);

        // While resizing, rotation is shown as 0 so the handles line up with the axis-aligned box
        // that transformRectangle edits. The stored angle comes back when resize mode ends.
        setRotation(mTransformable ? 0 : mRestaurantObject.rotation);

        // The same LayoutParams object is shared by the shape and the text, so the label spans the
        // shape exactly. Both sit MARGINS dp inside this view, which is why the oval handles add
        // that offset.
        LayoutParams layoutParams = new LayoutParams(width, height);
        int margins = GraphicsHelper.dpToPx(getContext(), MARGINS);
        layoutParams.setMargins(margins, margins, margins, margins);

        mShapeView.setLayoutParams(layoutParams);
        mTextView.setLayoutParams(layoutParams);

        requestLayout();

        LogManager.log("Restaurant object size changed to w:%d, h:%d with parent sizes w:%d, h:%d", width, height, parentWidth, parentHeight);
    }

    /**
     * Builds an HTML label for tables: the bold name, then the salesperson (full name, or initials
     * when the name is wider than the table), then party size over capacity. Without an order it
     * shows the capacity with a plural seat word. Text and area objects show their name as plain
     * text.
     */
    public void invalidateText(boolean reloadOrder) {
        if (mRestaurantObject == null) {
            return;
        }

        if (reloadOrder) {
            mRestaurantObject.reloadOrder();
        }

        switch (mRestaurantObject.getType()) {
            case Table:
                String text;
                DBOrder order = mRestaurantObject.getOrder();
                DBEmployee person = order != null ? order.getSalesperson() : null;

                text = String.format("<b>%s</b>", getName());
                if (order != null) {
                    if (person != null) {
                        float textWidth = mTextView.getPaint().measureText(person.fullName);
                        View parent = (View) getParent();
                        // If the view is detached here, the method returns before setting any
                        // text, so the label keeps its old content.
                        if (parent == null) return;

                        if (mRestaurantObject.getAbsoluteWidth(parent.getWidth()) < textWidth) {
                            text += String.format("<br/>%s%s", person.firstName.charAt(0), person.lastName.charAt(0));
                        } else {
                            text += String.format("<br/>%s", person.fullName);
                        }
                    }
                    text += String.format(Locale.US, "<br/>%d/%d", order.partySize, mRestaurantObject.capacity);

                    // The elapsed time since the order was created is split into whole minutes and
                    // leftover seconds. For example, 125000 ms gives 2 minutes and 5 000 ms left
                    // over, so the badge shows "02:05". The minutes are not capped at 59.
                    long diffInMs = (new Date()).getTime() - order.createdOn.getTime();
                    int diffInMinutes = (int) (diffInMs / (60 * 1000));
                    int diffInSeconds = (int) ((diffInMs - diffInMinutes * 60 * 1000) / 1000);

                    String diffString = String.format(Locale.US, "%02d:%02d", diffInMinutes, diffInSeconds);
                    mTimeTextView.setText(diffString);
                } else {
                    text += String.format(Locale.US, "<br/>%d %s", mRestaurantObject.capacity, LocalizationManager.getQuantityString(R.plurals.seats, mRestaurantObject.capacity));
                }

                mTextView.setText(Html.fromHtml(text));
                // Tables that are not occupied use GONE rather than INVISIBLE, so the badge takes
                // up no layout space.
                mTimeTextView.setVisibility(getStatus() == DBRestaurantObject.Status.Occupied ? View.VISIBLE : View.GONE);
                break;
            case Text:
            case Area:
                mTextView.setText(mRestaurantObject.name);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside resize and rotate modes, touches get the normal RelativeLayout handling, which
        // keeps selection and clicks working.
        if (!mTransformable && !mRotatable) {
            return super.onTouchEvent(event);
        }

        PointF eventPoint = new PointF(event.getX(), event.getY());
        // The anchors are built fresh on every call, so shifting a point below changes no stored
        // state.
        PointF[] anchorPoints = getTransformationAnchors();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch grabs the first handle within 16 dp of it. In rotate mode this still
                // tests every resize handle, and the move branch then ignores handles other than
                // top-left and bottom-right.
                for (int i = 0; i < anchorPoints.length; i++) {
                    PointF anchorPoint = anchorPoints[i];
                    double a = eventPoint.x - anchorPoint.x;
                    double b = eventPoint.y - anchorPoint.y;

                    double d = Math.hypot(a, b);

                    if (GraphicsHelper.pxToDp(getContext(), (float)d) < 16) {
                        mSelectedAnchorIndex = i;
                        return true;
                    }
                }
                // The down event is consumed even when no handle is hit, so the rest of the
                // gesture still reaches this method. The move and up cases then return false.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mSelectedAnchorIndex == -1) {
                    return false;
                }
                PointF anchorPoint = anchorPoints[mSelectedAnchorIndex];

                if (mRotatable) {
                    // Only the top-left and bottom-right handles rotate. For the top-left one,
                    // both points are shifted by the view's rotation pivot first, and atan2 of the cross
                    // and dot products gives the signed angle between the two vectors, from -180
                    // to 180 degrees, which is added to the stored rotation.
                    if (mSelectedAnchorIndex == ANCHOR_TOP_LEFT || mSelectedAnchorIndex == ANCHOR_BOTTOM_RIGHT) {
                        if (mSelectedAnchorIndex == ANCHOR_TOP_LEFT) {
                            anchorPoint.x -= getPivotX();
                            anchorPoint.y -= getPivotY();

                            eventPoint.x -= getPivotX();
                            eventPoint.y -= getPivotY();
                        }

                        float det = anchorPoint.x * eventPoint.y - anchorPoint.y * eventPoint.x;// determinant of [x1, y1] and [x2, y2]
                        float dot = anchorPoint.x * eventPoint.x + anchorPoint.y * eventPoint.y;// dot product

                        float angle = (float) Math.toDegrees(Math.atan2(det, dot));

                        // The stored angle is wrapped by one turn. For example, 350 plus 20 gives
                        // 370, which becomes 10, and -5 becomes 355. This assumes a single step is
                        // less than a full turn, which atan2's range guarantees.
                        mRestaurantObject.rotation += angle;

                        if (mRestaurantObject.rotation > 360) {
                            mRestaurantObject.rotation -= 360;
                        } else if (mRestaurantObject.rotation < 0) {
                            mRestaurantObject.rotation += 360;
                        }

                        invalidateSize();
                    }
                    return true;
                }

                // Only the resize path gets here. Ovals resize from the touch distance to the
                // centre, whichever handle was grabbed, while rectangles use the grabbed handle's
                // offset.
                switch (mRestaurantObject.getShape()) {
                    case Oval:
                        transformOval(eventPoint);
                        break;
                    case Rectangle:
                        transformRectangle(eventPoint, anchorPoint);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mSelectedAnchorIndex == -1) {
                    return false;
                }
                mSelectedAnchorIndex = -1;
                // Only a gesture that grabbed a handle reports completion, so the listener can
                // save the finished geometry once instead of on every move.
                if (mTransformationListener != null) {
                    mTransformationListener.onTransformationComplete();
                }
                return true;
        }

        return true;
    }

    /**
     * Snaps the drag offset on each axis to a multiple of TRANSFORMATION_STEP dp and ignores
     * offsets smaller than one step. For example, at density 2 a 20 px drag is 10 dp, which rounds
     * to 8 dp, so dx becomes 16 px. The grabbed handle decides which sides move.
     */
    private void transformRectangle(PointF eventPoint, PointF anchorPoint) {
        float dx = 0;
        float dy = 0;

        float mag = GraphicsHelper.pxToDp(getContext(), eventPoint.x - anchorPoint.x);
        if (Math.abs(mag) >= TRANSFORMATION_STEP) {
            dx = GraphicsHelper.dpToPx(getContext(), Math.round(mag / TRANSFORMATION_STEP) * TRANSFORMATION_STEP);
        }

        mag = GraphicsHelper.pxToDp(getContext(), eventPoint.y - anchorPoint.y);
        if (Math.abs(mag) >= TRANSFORMATION_STEP) {
            dy = GraphicsHelper.dpToPx(getContext(), Math.round(mag / TRANSFORMATION_STEP) * TRANSFORMATION_STEP);
        }

        if (dx == 0 && dy == 0) {
            return;
        }

        // Unlike transformOval, this reads the parent without a null check. It relies on
        // onTouchEvent only reaching here while the view is attached.
        View parent = (View) getParent();

        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        float newRelativeWidth = mRestaurantObject.getAbsoluteWidth(parentWidth);
        float newRelativeHeight = mRestaurantObject.getAbsoluteHeight(parentHeight);

        boolean moveX = false;
        boolean moveY = false;

        // Dragging a top or left handle grows the box in the opposite direction of the offset. A
        // leftward drag of -16 px on the left handle adds 16 px of width.
        switch (mSelectedAnchorIndex) {
            case ANCHOR_TOP_LEFT:
                newRelativeWidth -= dx;
                newRelativeHeight -= dy;
                moveX = true;
                moveY = true;
                break;
            case ANCHOR_TOP:
                newRelativeHeight -= dy;
                moveY = true;
                break;
            case ANCHOR_TOP_RIGHT:
                newRelativeWidth += dx;
                newRelativeHeight -= dy;
                moveY = true;
                break;
            case ANCHOR_RIGHT:
                newRelativeWidth += dx;
                break;
            case ANCHOR_BOTTOM_RIGHT:
                newRelativeWidth += dx;
                newRelativeHeight += dy;
                break;
            case ANCHOR_BOTTOM:
                newRelativeHeight += dy;
                break;
            case ANCHOR_BOTTOM_LEFT:
                newRelativeWidth -= dx;
                newRelativeHeight += dy;
                moveX = true;
                break;
            case ANCHOR_LEFT:
                newRelativeWidth -= dx;
                moveX = true;
                break;
        }

        newRelativeWidth = Math.max(newRelativeWidth, GraphicsHelper.dpToPx(getContext(), MIN_SIDE_SIZE));
        // Walls always keep a fixed WALL_HEIGHT thickness, so only their length changes. Every
        // other side is held to at least MIN_SIDE_SIZE dp.
        newRelativeHeight = mRestaurantObject.getType() == DBRestaurantObject.Type.Wall ? GraphicsHelper.dpToPx(getContext(), WALL_HEIGHT) : Math.max(newRelativeHeight, GraphicsHelper.dpToPx(getContext(), MIN_SIDE_SIZE));

        if (moveX) {
            // For left-side handles, x moves back by the width gained so the right edge stays put.
            // For example, x 100 with width 80 growing to 96 gives x 84. The result is clamped at
            // 0 so the object cannot leave the parent's left edge.
            float newRelativeX = Math.max(0, mRestaurantObject.getAbsoluteX(parentWidth) - (newRelativeWidth - mRestaurantObject.getAbsoluteWidth(parentWidth)));
            mRestaurantObject.setRelativeX(newRelativeX, parentWidth);
        }
        if (moveY) {
            float newRelativeY = Math.max(0, mRestaurantObject.getAbsoluteY(parentHeight) - (newRelativeHeight - mRestaurantObject.getAbsoluteHeight(parentHeight)));
            mRestaurantObject.setRelativeY(newRelativeY, parentHeight);
        }

        mRestaurantObject.setRelativeWidth(newRelativeWidth, parentWidth);
        mRestaurantObject.setRelativeHeight(newRelativeHeight, parentHeight);

        invalidateSize();
    }

    /**
     * Uses twice the touch distance from the shape's centre as the new diameter, held to at least
     * MIN_SIDE_SIZE dp and rounded to a TRANSFORMATION_STEP multiple. Width and height are set
     * equal, so the shape stays a circle.
     */
    private void transformOval(PointF eventPoint) {
        View parent = (View) getParent();
        if (parent == null) return;
        int dr = (int) Math.hypot(eventPoint.x - (mShapeView.getWidth() / 2f), eventPoint.y - (mShapeView.getHeight() / 2f));

        float side = Math.max(GraphicsHelper.pxToDp(getContext(), dr * 2), MIN_SIDE_SIZE);
        side = GraphicsHelper.dpToPx(getContext(), Math.round(side / TRANSFORMATION_STEP) * TRANSFORMATION_STEP);

        if (Math.abs(mShapeView.getWidth() - side) < GraphicsHelper.dpToPx(getContext(), TRANSFORMATION_STEP)) { // ignore non significant changes
            return;
        }

        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        // Half the growth is taken off x and y so the circle stays centred. For example, width 80
        // growing to 96 gives dSize 8, so x moves from 100 to 92, clamped at 0.
        float dSize = (side - mRestaurantObject.getAbsoluteWidth(parentWidth)) / 2f;

        float newParentX = Math.max(0, mRestaurantObject.getAbsoluteX(parentWidth) - dSize);
        float newParentY = Math.max(0, mRestaurantObject.getAbsoluteY(parentHeight) - dSize);

        mRestaurantObject.setRelativeWidth(side, parentWidth);
        mRestaurantObject.setRelativeHeight(side, parentHeight);

        mRestaurantObject.setRelativeX(newParentX, parentWidth);
        mRestaurantObject.setRelativeY(newParentY, parentHeight);

        invalidateSize();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The whole view is rotated with setRotation, so both labels are drawn with the opposite
        // rotation about this view's centre to keep the text upright.
        if (child == mTextView || child == mTimeTextView) {
            int xRotationCenter = getWidth() / 2;
            int yRotationCenter = getHeight() / 2;
            int save = canvas.save();
            canvas.rotate(-getRotation(), xRotationCenter, yRotationCenter);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);

            return result;
        } else if (child == mShapeView) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            // The handles are drawn after the shape, as 5 dp circles on top of it, and clipping is
            // off, so circles on the edges show in full.
            if (mTransformable) {
                PointF[] anchorPoints = getTransformationAnchors();
                for (PointF anchorPoint : anchorPoints) {
                    canvas.drawCircle(anchorPoint.x, anchorPoint.y, GraphicsHelper.dpToPx(getContext(), 5), mTransformPaint);
                }
            }

            if (mRotatable) {
                PointF[] anchorPoints = getRotationAnchors();
                for (PointF anchorPoint : anchorPoints) {
                    canvas.drawCircle(anchorPoint.x, anchorPoint.y, GraphicsHelper.dpToPx(getContext(), 5), mTransformPaint);
                }
            }

            return result;
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    private PointF[] getTransformationAnchors() {
        // An oval is treated as a square of its width. The corner handles sit at the centre plus
        // or minus half of size divided by √2, then shifted by the MARGINS offset. For a 100 px
        // shape that is about 50 ± 35.4, so roughly 14.6 and 85.4 before the offset.
        if (mRestaurantObject.getShape() == DBRestaurantObject.Shape.Oval) {
            int offset = GraphicsHelper.dpToPx(getContext(), MARGINS);
            int shapeViewSize = mShapeView.getWidth();

            double anchorPointRadius = shapeViewSize / Math.sqrt(2);
            double center = shapeViewSize / 2;

            float topLeftAnchorX, topLeftAnchorY;

            topLeftAnchorX = (float) (center - anchorPointRadius / 2);
            topLeftAnchorY = (float) (center - anchorPointRadius / 2);

            topLeftAnchorX += offset;
            topLeftAnchorY += offset;

            float bottomRightAnchorX = (float) (center + anchorPointRadius / 2) + offset;
            float bottomRightAnchorY = (float) (center + anchorPointRadius / 2) + offset;

            return new PointF[] {
                    new PointF(topLeftAnchorX, topLeftAnchorY),             // 0
                    new PointF(bottomRightAnchorX, topLeftAnchorY),         // 1
                    new PointF(bottomRightAnchorX, bottomRightAnchorY),     // 2
                    new PointF(topLeftAnchorX, bottomRightAnchorY),         // 3
            };
        } else {
            // The rectangle handles come from the shape view's laid-out frame in this view's
            // coordinates, which already includes the margins.
            float leftEdge = mShapeView.getX();
            float rightEdge = mShapeView.getX() + mShapeView.getWidth();
            float topEdge = mShapeView.getY();
            float bottomEdge = mShapeView.getY() + mShapeView.getHeight();

            float centerX = mShapeView.getX() + mShapeView.getWidth() / 2;
            float centerY = mShapeView.getY() + mShapeView.getHeight() / 2;

            // corners from the top left clockwise, then the side midpoints
            return new PointF[] {
                    new PointF(leftEdge, topEdge),      // 0
                    new PointF(rightEdge, topEdge),     // 1
                    new PointF(rightEdge, bottomEdge),  // 2
                    new PointF(leftEdge, bottomEdge),   // 3
                    new PointF(leftEdge, centerY),      // 4
                    new PointF(centerX, topEdge),       // 5
                    new PointF(rightEdge, centerY),     // 6
                    new PointF(centerX, bottomEdge),    // 7
            };
        }
    }

    /**
     * Top-left and bottom-right exist in both the oval and the rectangle arrays, so these indexes
     * are always in range.
     */
    private PointF[] getRotationAnchors() {
        PointF[] transformationAnchors = getTransformationAnchors();
        return new PointF[] { transformationAnchors[ANCHOR_TOP_LEFT], transformationAnchors[ANCHOR_BOTTOM_RIGHT] };
    }
}
