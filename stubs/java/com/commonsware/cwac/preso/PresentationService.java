// Stand-in for CWAC Presentation (not served by any registry): a service that, once started, puts the subclass's view
// (built in a context of the presentation display, themed by getThemeId) on the presentation display over other apps,
// and takes it off when it is destroyed.
package com.commonsware.cwac.preso;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class PresentationService extends Service {
    private WindowManager windowManager;
    private View presoView;

    protected abstract int getThemeId();

    protected abstract View buildPresoView(Context context, LayoutInflater inflater);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Display[] displays = ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presoView == null && displays.length > 0) {
            Context context = new ContextThemeWrapper(createDisplayContext(displays[0]), getThemeId());
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            presoView = buildPresoView(context, LayoutInflater.from(context));
            windowManager.addView(presoView, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (presoView != null) {
            windowManager.removeView(presoView);
            presoView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
