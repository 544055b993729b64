/*
 * Runs as a foreground service that shows a fixed placeholder image on a secondary display through
 * PresentationService, with getThemeId and buildPresoView supplying the theme and the view.
 * onCreate makes sure the notification channel exists and then posts the ongoing notification.
 * That notification's button sends ACTION_STOP back to this same service, and onStartCommand
 * answers that action by calling stopSelf.
 */
package com.velmeren.Helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.commonsware.cwac.preso.PresentationService;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * A foreground service that renders content on the secondary
 * (external) display using {@link com.commonsware.cwac.preso.PresentationService}.
 */
public class ExternalDisplayService extends PresentationService {

    private static final int PROCESS_ID = 1338;
    /**
     * Read once, when the class loads, from the localized strings. The same value serves as the
     * intent action sent by the notification button, as the button's label, and as what
     * onStartCommand compares against.
     */
    private static final String ACTION_STOP  = LocalizationManager.getString( R.string.sync_stop );
    private static final String CHANNEL_ID   = "ExternalDisplayServiceChannelId";
    private static final String CHANNEL_NAME = "ExternalDisplayServiceChannel";

    @Override
    public void onCreate()
    {
        super.onCreate();

        NotificationManager nm = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
        // A notification that names CHANNEL_ID needs its channel to exist before it is posted, and
        // checking first lets later service creations reuse the channel.
        if( nm.getNotificationChannel( CHANNEL_ID ) == null ) {
            nm.createNotificationChannel( new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            ) );
        }

        startForeground( PROCESS_ID, buildForegroundNotification() );
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // The intent can be null when the system restarts the service, hence the guard; any other
        // action just falls through to the base class.
        if( intent != null && ACTION_STOP.equals( intent.getAction() ) ) {
            stopSelf();
        }
        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    protected int getThemeId()
    {
        return com.velmeren.isskit.R.style.AppTheme;
    }

    @Override
    protected View buildPresoView( Context ctx, LayoutInflater inflater )
    {
        ImageView imageView = new ImageView( ctx );
        // CENTER_CROP fills the whole external display and cuts off edges when the image and
        // screen aspect ratios differ.
        imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
        imageView.setImageResource( R.drawable.customer_display_placeholder_background );
        return imageView;
    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground,
     * with an action that stops the service.
     */
    private Notification buildForegroundNotification()
    {
        // getClass() targets the concrete service class that is running, so pressing the button
        // delivers ACTION_STOP to this same service.
        Intent stopIntent = new Intent( this, getClass() ).setAction( ACTION_STOP );
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 0, stopIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder( this, CHANNEL_ID );
        builder.setOngoing( true )
               .setContentTitle( getString( R.string.customer_display_service_notification ) )
               .setSmallIcon( android.R.drawable.ic_menu_slideshow )
               .addAction( android.R.drawable.ic_media_pause, ACTION_STOP, pendingIntent );
        return builder.build();
    }
}
