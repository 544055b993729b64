/*
 * A ListView subclass that adds no behaviour: each constructor passes its context, XML attributes
 * and default style straight to ListView, so layouts inflate it like the platform list.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the app's layouts.
 */
public class ICListView extends ListView {
    public ICListView(Context context) {
        super(context);
    }

    public ICListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ICListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
