/*
 * Reports remote-session support as unavailable and no session as running, and starting a session
 * with an activity does nothing.
 */
package com.velmeren.Devices;

import android.app.Activity;

public class TeamViewerClient {
    public static boolean isAvailable() {
        return false;
    }

    public static TeamViewerClient getInstance() {
        return new TeamViewerClient();
    }

    public void startTeamViewerSession(Activity activity) {

    }

    public boolean isSessionRunning() {
        return false;
    }
}
