package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that tells its listener about every touch inside it before its children handle it, so a
 * screen can restart its idle timers. The touch itself goes on unchanged.
 */
public class UserInterceptFrameLayout extends FrameLayout {
    public interface UserActionListener {
        void onUserAction();
    }

    private UserActionListener mUserActionListener;

    public UserInterceptFrameLayout(Context context) {
        super(context);
    }

    public UserInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserActionListener(UserActionListener listener) {
        mUserActionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mUserActionListener != null) {
            mUserActionListener.onUserAction();
        }
        return super.onInterceptTouchEvent(event);
    }
}
