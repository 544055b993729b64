/*
 * Frame layout that, while handling is on and a listener is set, captures key presses and collects
 * them into a text buffer until a terminating key or the listener ends the input. dispatchKeyEvent
 * offers each fresh key-down to the listener first. It then either hands the listener the
 * completed buffer and clears it, or applies the key to the buffer through processKeyEvent.
 * Turning handling on or off and replacing the listener both clear the buffer.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.velmeren.isskit.Helpers.LogManager;

public class KeyInputReadyFrameLayout extends FrameLayout {
    public interface KeyInputListener {
        boolean onKeyEvent(KeyEvent event, String currentInputBuffer);
        void onKeyInputCompleted(String completeBuffer);
    }

    private boolean mHandleKeyEvents = false;
    protected KeyInputListener mKeyInputListener;
    protected String mKeyInputBuffer = "";
    /**
     * Enter ends input by default; null leaves ending the input solely to the listener's return
     * value.
     */
    private Integer mTerminatingKeyCode = KeyEvent.KEYCODE_ENTER;

    public KeyInputReadyFrameLayout(Context context) {
        super(context);
        disableFocusHighlight();
    }

    public KeyInputReadyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFocusHighlight();
    }

    public KeyInputReadyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableFocusHighlight();
    }

    private void disableFocusHighlight() {
        setDefaultFocusHighlightEnabled(false);
    }

    private boolean isHandlingKeyEvents() {
        return mHandleKeyEvents;
    }

    public void setHandleKeyEvents(boolean handleKeyEvents) {
        if (mHandleKeyEvents == handleKeyEvents) return;

        mHandleKeyEvents = handleKeyEvents;
        clearBuffer();
    }

    public void setTerminatingKeyCode(Integer keyCode) {
        mTerminatingKeyCode = keyCode;
    }

    public String getBuffer() {
        return mKeyInputBuffer;
    }

    public void clearBuffer() {
        mKeyInputBuffer = "";
    }

    public void setBuffer(String buffer) {
        mKeyInputBuffer = buffer;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyInputListener listener = getKeyInputListener();

        if (!isHandlingKeyEvents() || listener == null) {
            return super.dispatchKeyEvent(event);
        }

        // Key-up events and auto-repeats pass through unchanged, so each physical press is counted
        // once.
        if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
            return super.dispatchKeyEvent(event);
        }

        boolean terminate = listener.onKeyEvent(event, mKeyInputBuffer);
        // The terminating key itself is never appended; the listener receives the buffer as it
        // stood before this key.
        if ((mTerminatingKeyCode != null && event.getKeyCode() == mTerminatingKeyCode) || terminate) {
            LogManager.log("Scanner input received, length: %s", mKeyInputBuffer.length());
            listener.onKeyInputCompleted(mKeyInputBuffer);
            clearBuffer();
        } else {
            String newBuffer = KeyInputReadyFrameLayout.processKeyEvent(event, mKeyInputBuffer);
            if (newBuffer != null) {
                mKeyInputBuffer = newBuffer;
            }
        }

        // Every handled key-down is consumed here and not passed on to child views.
        return true;
    }

    /**
     * Returns the buffer after applying one key: delete drops the last character (with one or no
     * characters left it gives ""), and any other key appends its Unicode character, then strips
     * control characters, so keys with no printable character, reported as 0, leave the buffer
     * unchanged. Example: "AB" plus C gives "ABC". On an exception the old buffer is returned.
     */
    public static String processKeyEvent(KeyEvent event, String inputBuffer) {
        String newBuffer;
        try {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                newBuffer = inputBuffer.length() > 1 ? inputBuffer.substring(0, inputBuffer.length() - 1) : "";
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                newBuffer = (inputBuffer + pressedKey).replaceAll("\\p{C}", "");
            }
        } catch (Exception e) {
            newBuffer = inputBuffer;

            Log.v("KeyInputError", e.getMessage());
        }

        return newBuffer;
    }

    protected KeyInputListener getKeyInputListener() { return mKeyInputListener; }
    public void setKeyInputListener(KeyInputListener listener) {
        mKeyInputListener = listener;
        clearBuffer();
    }
}
