package com.velmeren.Helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.joanzapata.iconify.widget.IconButton;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reloads the details of orders from the back office on request, with a spinning reload button,
 * and remembers which orders are being reloaded until their details have arrived.
 */
public class OrderReloadingHelper {
    private static final Set<Integer> sReloadingOrderIds = Collections.synchronizedSet(new HashSet<>());

    public static boolean isReloading(Integer orderId) {
        return orderId != null && sReloadingOrderIds.contains(orderId);
    }

    /**
     * Downloads the order's items, payments, tips, discounts and taxes again.
     */
    public static void reload(View reloadButton, Integer orderId) {
        sReloadingOrderIds.add(orderId);
        starAnimation(reloadButton);
        SyncManager.getInstance().addSyncScenario(ICSyncScenario.orderDetailsSyncScenario(Collections.singletonList(orderId), null));
    }

    /**
     * The details of these orders have arrived.
     */
    public static void reset(List<Integer> orderIds) {
        if (orderIds != null) {
            sReloadingOrderIds.removeAll(orderIds);
        }
    }

    /**
     * Forgets every reload, e.g. once the sync has ended.
     */
    public static void clear() {
        sReloadingOrderIds.clear();
    }

    /**
     * @return a reload (refresh icon) button in the colour
     */
    public static IconButton createButton(Context context, int colorResId) {
        IconButton button = new IconButton(context);
        button.setText("{md-refresh}");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        button.setTextColor(ContextCompat.getColor(context, colorResId));
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public static void starAnimation(View view) {
        if (view != null) {
            view.startAnimation(getRotateAnimation());
        }
    }

    public static void stopAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * @return an endless turn around the view's centre, once a second
     */
    public static Animation getRotateAnimation() {
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        return rotation;
    }
}
