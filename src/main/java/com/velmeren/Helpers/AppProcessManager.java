/*
 * Stores the app's lifecycle state in Settings under one key, so the state written before the
 * process ended can be read at the next start. onResume and onStop write RESUMED and STOPPED
 * through setState. validateState reads the stored id back and logs it.
 */
package com.velmeren.Helpers;

import com.velmeren.isskit.Helpers.LogManager;

public class AppProcessManager {
    public static final String ACTION_APP_PROCESS_TERMINATED = "ACTION_APP_PROCESS_TERMINATED";

    private static final String APP_PROCESS_STATE_KEY = "APP_PROCESS_STATE_KEY";

    /**
     * With no stored value, FIRST_LAUNCH's id is used as the default.
     */
    public static void validateState() {
        State state = State.withId(Settings.getInt(APP_PROCESS_STATE_KEY, State.FIRST_LAUNCH.getId()));
        log("App process state before restart [%s]", state);

        if (state == State.RESUMED) {
        }
    }

    public static void onResume() {
        setState(State.RESUMED);
    }

    public static void onStop() {
        setState(State.STOPPED);
    }

    public static void setState(State state) {
        Settings.putInt(APP_PROCESS_STATE_KEY, state.getId());
        log("Current app process state [%s]", state);
    }

    public static void log(String format, Object... args) {
        // The message is formatted first and passed as a single %s argument, so percent signs in
        // it are not read as format codes again.
        LogManager.logWithPrefix("AppProcessManager", "%s", String.format(format, args));
    }

    public enum State {
        FIRST_LAUNCH(1),
        RESUMED(2),
        STOPPED(3);

        private final int id;
        State(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Maps a stored id back to a state. A null or unknown id yields FIRST_LAUNCH, so bad
         * stored data does not throw.
         */
        public static State withId(Integer id) {
            if(id == null) {
                return FIRST_LAUNCH;
            }

            for(State state : State.values()) {
                if(state.getId() == id) return state;
            }
            return FIRST_LAUNCH;
        }
    }
}
