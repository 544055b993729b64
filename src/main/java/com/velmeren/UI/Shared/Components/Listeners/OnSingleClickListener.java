/*
 * Adapts the click throttle to View.OnClickListener. onClick is final, so subclasses implement
 * only onSingleClick, which runs just for clicks the throttle lets through.
 */
package com.velmeren.UI.Shared.Components.Listeners;

import android.view.View;

public abstract class OnSingleClickListener extends BaseOnSingleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        if (skipClick()) {
            return;
        }
        onSingleClick(view);
    }

    public abstract void onSingleClick(View view);
}
