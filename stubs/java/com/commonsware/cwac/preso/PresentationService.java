// Stand-in for CWAC Presentation (not served by any registry): a plain service; the subclass supplies the theme and the view for the secondary display.
package com.commonsware.cwac.preso;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

public abstract class PresentationService extends Service {
    protected abstract int getThemeId();

    protected abstract View buildPresoView(Context context, LayoutInflater inflater);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
