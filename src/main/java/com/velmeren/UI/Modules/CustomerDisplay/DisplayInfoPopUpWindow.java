package com.velmeren.UI.Modules.CustomerDisplay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;

/**
 * The info popup of the customer display app: besides the app info it shows whether the display
 * gets updates from its register, with that register's address.
 */
public class DisplayInfoPopUpWindow extends InfoPopUpWindow {
    public DisplayInfoPopUpWindow(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void instanceInitialize(Context context) {
        super.instanceInitialize(context);
        if (getContentView() == null) {
            return;
        }
        CustomerDisplayClient client = CustomerDisplayClient.getInstance();
        TextView statusTextView = getContentView().findViewById(R.id.company_name_text_view);
        showConnectionInfo(statusTextView, client.isWaitingForUpdatesFromServer(), client.getServerAddress());
    }
}
