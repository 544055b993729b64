// Stand-in for ToastCompatWrapper (not served by any registry): hands on to android.widget.Toast.
package com.toastfix.toastcompatwrapper;

import android.content.Context;
import android.widget.Toast;

public class ToastHandler {
    public static Toast getToastInstance(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        getToastInstance(context, text, duration).show();
    }
}
