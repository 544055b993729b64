package com.velmeren.UI.Modules.HostView.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One room of the floor plan: a RestaurantObjectView for each table, wall, plant, area and text
 * of the room, placed by its stored position relative to this view's size. Outside edit mode a tap
 * or long press on an object is reported. In edit mode a tap selects an object, a tap on the
 * selected one switches between moving, resizing and rotating it, a drag moves it and a long press
 * asks to edit it; finished changes are reported so they can be saved.
 */
public class RoomView extends RelativeLayout {

    public interface EventListener {
        void onObjectClicked(RestaurantObjectView objectView);

        void onObjectLongClicked(RestaurantObjectView objectView);

        /** Position, size or rotation of the object was changed in edit mode. */
        void onObjectChanged(RestaurantObjectView objectView);
    }

    private final List<RestaurantObjectView> mObjectViews = new ArrayList<>();
    private EventListener mListener;
    private boolean mEditMode;
    private RestaurantObjectView mSelectedView;
    /** Edit tool of the selected object: resizing, rotating, or (neither) moving. */
    private boolean mTransforming;
    private boolean mRotating;

    public RoomView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public RoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public List<RestaurantObjectView> getObjectViews() {
        return mObjectViews;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        selectObject(null);
    }

    public RestaurantObjectView getSelectedObjectView() {
        return mSelectedView;
    }

    /** Replaces the shown objects. Walls go first so tables are drawn over them. */
    public void setRestaurantObjects(List<DBRestaurantObject> objects) {
        removeAllViews();
        mObjectViews.clear();
        mSelectedView = null;

        List<DBRestaurantObject> ordered = new ArrayList<>();
        for (DBRestaurantObject object : objects) {
            if (object.getType() != DBRestaurantObject.Type.Table) {
                ordered.add(object);
            }
        }
        for (DBRestaurantObject object : objects) {
            if (object.getType() == DBRestaurantObject.Type.Table) {
                ordered.add(object);
            }
        }

        for (DBRestaurantObject object : ordered) {
            if (object.width == null || object.height == null) {
                // An object without a size can't be placed.
                continue;
            }
            RestaurantObjectView objectView = new RestaurantObjectView(getContext(), object);
            setupObjectView(objectView);
            mObjectViews.add(objectView);
            addView(objectView);
        }
    }

    /** Redraws the texts of all objects, the order state of the tables included. */
    public void invalidateObjects(boolean reloadOrders) {
        for (RestaurantObjectView objectView : mObjectViews) {
            objectView.invalidateText(reloadOrders);
        }
    }

    public void selectObject(RestaurantObjectView objectView) {
        if (mSelectedView != null && mSelectedView != objectView) {
            // Deselecting also ends resizing and rotating.
            mSelectedView.setSelected(false);
            mTransforming = false;
            mRotating = false;
        }
        mSelectedView = objectView;
        if (objectView != null) {
            objectView.setSelected(true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions are stored relative to the room's size.
        post(() -> {
            for (RestaurantObjectView objectView : mObjectViews) {
                objectView.invalidateSize();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupObjectView(final RestaurantObjectView objectView) {
        objectView.setTransformationListener(() -> notifyChanged(objectView));

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!mEditMode) {
                    if (mListener != null) {
                        mListener.onObjectClicked(objectView);
                    }
                } else if (mSelectedView != objectView) {
                    selectObject(objectView);
                } else {
                    cycleEditTool(objectView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mEditMode) {
                    selectObject(objectView);
                }
                if (mListener != null) {
                    mListener.onObjectLongClicked(objectView);
                }
            }
        });

        objectView.setOnTouchListener(new OnTouchListener() {
            private float mLastX;
            private float mLastY;
            private boolean mMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While resizing or rotating, the object's own handles take the touches.
                if (mEditMode && mSelectedView == objectView && isTransforming() && objectView.onTouchEvent(event)) {
                    return true;
                }

                gestureDetector.onTouchEvent(event);

                if (!mEditMode || mSelectedView != objectView) {
                    return true;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        mMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveObject(objectView, event.getRawX() - mLastX, event.getRawY() - mLastY);
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        mMoved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mMoved) {
                            notifyChanged(objectView);
                        }
                        break;
                }
                return true;
            }
        });
    }

    private boolean isTransforming() {
        return mTransforming || mRotating;
    }

    /** Move → resize → rotate (editable objects only) → move. */
    private void cycleEditTool(RestaurantObjectView objectView) {
        if (!mTransforming && !mRotating) {
            mTransforming = true;
            objectView.setTransformable(true);
        } else if (mTransforming && objectView.getType() != DBRestaurantObject.Type.Text) {
            mTransforming = false;
            mRotating = true;
            objectView.setRotatable(true);
        } else {
            mTransforming = false;
            mRotating = false;
            objectView.setTransformable(false);
            objectView.setRotatable(false);
        }
    }

    private void moveObject(RestaurantObjectView objectView, float dx, float dy) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        DBRestaurantObject object = objectView.getRestaurantObject();
        float maxX = Math.max(0, width - object.getAbsoluteWidth(width));
        float maxY = Math.max(0, height - object.getAbsoluteHeight(height));
        float x = Math.max(0, Math.min(maxX, object.getAbsoluteX(width) + dx));
        float y = Math.max(0, Math.min(maxY, object.getAbsoluteY(height) + dy));
        object.setRelativeX(x, width);
        object.setRelativeY(y, height);
        objectView.invalidateSize();
    }

    private void notifyChanged(RestaurantObjectView objectView) {
        if (mListener != null) {
            mListener.onObjectChanged(objectView);
        }
    }

    @Override
    public void removeAllViews() {
        mTransforming = false;
        mRotating = false;
        super.removeAllViews();
    }
}
