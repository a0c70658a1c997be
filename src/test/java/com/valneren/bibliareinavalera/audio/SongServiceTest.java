/*
 * Runs SongService the way the reader screen drives it. A click on IsiActivity's play button
 * records a start request, play() builds the service from that intent, and idling or advancing the
 * main looper lets playback, track endings and broadcasts take effect. Each source is registered
 * with a fixed length, so finish() ends exactly one track. The service swaps its MediaPlayer for
 * each track, so player() must be read again after each one.
 */
package com.valneren.bibliareinavalera.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.util.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {
    /**
     * The %d takes the chapter digit, so String.format(URL, 2) names the chapter 2 file, with
     * "___02_" in its name.
     */
    static final String URL = "https://cloud.faithcomesbyhearing.com/mp3audiobibles2/SPNR02O2ET/A01___0%d_Genesis_____SPNR02O2ET.mp3";
    IsiActivity reader;
    ServiceController<SongService> sc;
    SongService service;

    @Before
    public void setUp() {
        PlayerConstants.SONG_REPEAT = false;
        // Ari.encode(0, 1, 1) packs book 0, chapter 1, verse 1 into 0<<16 | 1<<8 | 1 = 257.
        reader = Robolectric.buildActivity(IsiActivity.class, IsiActivity.createIntent(Ari.encode(0, 1, 1))).setup().get();
    }

    @After
    public void tearDown() {
        // A test that destroys the service itself sets sc back to null, so the service is never
        // destroyed twice.
        if (sc != null) sc.destroy();
    }

    private MediaPlayer play(String... sources) {
        for (String s : sources) {
            // Each source gets a 30000 ms length and no preparation delay, matching the 30000 ms
            // that finish() advances.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        IsiActivity.fabPlayAudio.performClick();
        // The service is built from the intent the click recorded; startCommand(0, 1) passes flags
        // 0 and start id 1.
        sc = Robolectric.buildService(SongService.class, shadowOf(reader).getNextStartedService()).create().startCommand(0, 1);
        service = sc.get();
        shadowOf(Looper.getMainLooper()).idle();
        return player();
    }

    private MediaPlayer player() {
        // mp is private, so it is read by reflection.
        return ReflectionHelpers.getField(service, "mp");
    }

    private void finish() {
        ShadowLooper.idleMainLooper(30000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void localFilePlaysPausesAdvancesIntoNextBookAndStopsAtLastBook() throws Exception {
        // ch2 and ex1 come from ch1 by swapping "_1_" for "_2_" and "Génesis" for "Éxodo". The
        // files are left empty because the shadow player supplies their length.
        String ch1 = IsiActivity.audioDirPath + "/Génesis_1_SPNR02O2ET.mp3", ch2 = ch1.replace("_1_", "_2_"), ex1 = ch1.replace("Génesis", "Éxodo");
        new File(IsiActivity.audioDirPath).mkdirs();
        new File(ch1).createNewFile();
        new File(ch2).createNewFile();
        new File(ex1).createNewFile();
        MediaPlayer mp = play(ch1, ch2, ex1);
        assertEquals(DataSource.toDataSource(ch1), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals("Génesis 1", IsiActivity.playingSong.getText().toString());
        assertEquals(View.VISIBLE, IsiActivity.mediaLayout.getVisibility());

        NotificationBroadcast.sendPlayPause(reader.getString(R.string.pause));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp.isPlaying());
        reader.findViewById(R.id.btnAudioPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());

        // Each track that follows on adds one history entry, saved in the "History" preferences
        // under "history_" plus the new size. So "history_" + (history + 1) holds a value ending
        // in " Génesis 2".
        int history = History.getInstance().getSize();
        finish();
        assertEquals(DataSource.toDataSource(ch2), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals("Génesis 2", IsiActivity.playingSong.getText().toString());
        assertEquals(history + 1, History.getInstance().getSize());
        assertTrue(reader.getSharedPreferences("History", Context.MODE_PRIVATE).getString("history_" + (history + 1), "").endsWith(" Génesis 2"));

        // the end of Génesis goes on to the first chapter of the next book
        finish();
        assertEquals(DataSource.toDataSource(ex1), shadowOf(player()).getDataSource());
        assertEquals("Éxodo 1", IsiActivity.playingSong.getText().toString());

        // Éxodo 1 is the last registered file, so its end stops the service and hides the media
        // bar. History grows by 2 overall, so stopping adds no entry.
        finish();
        assertEquals(View.VISIBLE, IsiActivity.fabPlayAudio.getVisibility());
        assertEquals(View.GONE, IsiActivity.mediaLayout.getVisibility());
        assertEquals(SongService.class.getName(), shadowOf(reader.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(history + 2, History.getInstance().getSize());
    }

    @Test
    public void streamsWithConnectionAndOnlyToastsWithout() {
        MediaPlayer mp = play(String.format(URL, 1), String.format(URL, 2));
        assertEquals(DataSource.toDataSource(String.format(URL, 1)), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        finish();
        assertEquals(DataSource.toDataSource(String.format(URL, 2)), shadowOf(player()).getDataSource());

        // With the default network inactive, a click only shows a toast. The null result also
        // depends on play() having already taken the first recorded start.
        shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        IsiActivity.fabPlayAudio.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedService());
    }

    @Test
    public void notificationAndMediaButtonsDriveThePlayer() {
        MediaPlayer mp = play(String.format(URL, 1));
        reader.sendBroadcast(new Intent(SongService.NOTIFY_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);

        // The key intent is limited to this app's package, and each send of the same play/pause
        // key toggles the player.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(reader.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        reader.sendBroadcast(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        reader.sendBroadcast(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp.isPlaying());

        // NOTIFY_NEXT seeks 10000 ms forward in the same track rather than changing track, for
        // example from 2000 to 12000.
        int at = mp.getCurrentPosition();
        reader.sendBroadcast(new Intent(SongService.NOTIFY_NEXT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at + 10000, mp.getCurrentPosition());
        // each press must reach the player once, and nothing stays registered after the service
        ShadowApplication app = shadowOf(reader.getApplication());
        // Exactly one receiver is expected, since a second registration would make one press
        // toggle the player twice.
        assertEquals(1, app.getReceiversForIntent(new Intent(SongService.NOTIFY_PAUSE)).size());
        reader.sendBroadcast(new Intent(SongService.NOTIFY_DELETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, IsiActivity.fabPlayAudio.getVisibility());
        assertNotNull(app.getNextStoppedService());
        // The service is destroyed here so the unregistering can be checked; nulling sc keeps
        // tearDown from destroying it again.
        sc.destroy();
        sc = null;
        assertFalse(app.hasReceiverForIntent(new Intent(SongService.NOTIFY_PAUSE)));
    }
}
