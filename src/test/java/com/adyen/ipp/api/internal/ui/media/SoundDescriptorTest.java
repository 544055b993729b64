/*
 * Checks, under Robolectric's shadow media player, that a SoundDescriptor for the resource of
 * Sound.HqTransactionApproved can be started while already playing, stopped and started again, and
 * ends up playing on the first player it created. Switching that player to fail on invalid-state
 * calls after the first start makes any call a real player would reject fail the test.
 */
package com.adyen.ipp.api.internal.ui.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** A sound of the payment screens played on the system's media player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundDescriptorTest {
    @Test
    public void theSoundStartsAgainWhilePlayingAndAfterStop() {
        Context context = RuntimeEnvironment.getApplication();
        int resource = Sound.HqTransactionApproved.INSTANCE.getResource();
        // Registers a 2000 ms clip with no preparation delay under the resource's android.resource
        // URI, since the shadow player can only use data sources registered this way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resource),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, so the test can reach the one the descriptor uses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        SoundDescriptor sound = new SoundDescriptor(context, resource, false, descriptor -> Unit.INSTANCE);
        sound.start();
        // From here a call that the player's state does not allow fails, as it does on a device.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        sound.start();
        sound.stop();
        sound.start();

        assertTrue(players.get(0).isPlaying());
    }
}
