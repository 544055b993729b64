/*
 * Plays short sounds using the current activity from ActivityManagerBase. It can play a bundled
 * raw resource, the system default ringtone of a type, or a sound that is stopped after a set
 * time. playSound and playRingtone log every exception instead of throwing. play logs only
 * IOException.
 */
package com.velmeren.Helpers;

import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.IOException;

public final class AudioManager extends ActivityManagerBase {

    public static void scanError() {
        playSound(R.raw.scan_error);
    }

    public static void notificationRingtone() {
        playRingtone(RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void playSound(int rawResource) {
        try {
            MediaPlayer mp = MediaPlayer.create(getActivity(), rawResource);
            // Releases the player when playback ends, since no field keeps a reference to it.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception ex) {
            LogManager.log(ex);
        }
    }

    public static void playRingtone(int type) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(type);
            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
            r.play();
        } catch (Exception ex) {
            LogManager.log(ex);
        }
    }

    /**
     * Uses the default URI for the ringtone type when one exists. Otherwise the same int is passed
     * to MediaPlayer.create as a resource id.
     */
    public static void play(int type, float volume, long duration) {
        Uri soundUri  = RingtoneManager.getDefaultUri(type);
        boolean customSound = soundUri != null;

        try {
            MediaPlayer mp;
            if (customSound) {
                mp = new MediaPlayer();
                mp.setDataSource(getActivity(), soundUri);
                // prepare blocks until the data source is ready, and it must finish before start.
                mp.prepare();
            } else {
                mp = MediaPlayer.create(getActivity(), type);
            }

            // MediaPlayer takes left and right volumes from 0.0 to 1.0, and the same value is used
            // for both.
            mp.setVolume(volume, volume);
            mp.start();
            // Schedules a background task that stops the player after duration, then releases it
            // in finally even if stopping throws.
            ThreadsHelper.runOnBackground("Audio alert stopper", () -> {
                try {
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                    }
                }
                catch (Exception e) {
                    LogManager.logWithPrefix("AudioManager", "Exception occurred stopping sound: %s", e.getMessage());
                }
                finally {
                    mp.release();
                }
            }, duration);
        } catch (IOException e) {
            LogManager.logWithPrefix("AudioManager", "Exception occurred playing sound: %s", e.getMessage());
        }
    }


}
