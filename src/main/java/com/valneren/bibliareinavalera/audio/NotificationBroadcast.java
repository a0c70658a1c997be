/*
 * Receives notification and media-button broadcasts and passes them to the player's handlers.
 * Media keys are first turned into the same action names the notification uses. One chain of
 * checks then sends play or pause text to PLAY_PAUSE_HANDLER, seeks through SONG_CHANGE_HANDLER,
 * or closes the player. The reader's buttons also call the static sendPlayPause and seek directly.
 */
package com.valneren.bibliareinavalera.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;

/**
 * Turns the notification's buttons and the media keys into messages for SongService's handlers.
 */
public class NotificationBroadcast extends BroadcastReceiver {
    /**
     * Previous and next move by this many seconds instead of changing tracks.
     */
    static final int SEEK_SECONDS = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down events pass, so a single press that broadcasts both down and up acts
            // once.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The toggle key chooses its action from SONG_PAUSED: play when paused, pause
                    // when playing.
                    action = PlayerConstants.SONG_PAUSED ? SongService.NOTIFY_PLAY : SongService.NOTIFY_PAUSE;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = SongService.NOTIFY_PLAY;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = SongService.NOTIFY_PAUSE;
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = SongService.NOTIFY_NEXT;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = SongService.NOTIFY_PREVIOUS;
                    break;
                default:
                    // Any other key is ignored.
                    return;
            }
        }
        if (SongService.NOTIFY_PLAY.equals(action)) {
            sendPlayPause(context.getString(R.string.play));
        } else if (SongService.NOTIFY_PAUSE.equals(action)) {
            sendPlayPause(context.getString(R.string.pause));
        } else if (SongService.NOTIFY_NEXT.equals(action)) {
            seek(SEEK_SECONDS);
        } else if (SongService.NOTIFY_PREVIOUS.equals(action)) {
            seek(-SEEK_SECONDS);
        } else if (SongService.NOTIFY_DELETE.equals(action)) {
            IsiActivity.closePlayer(context);
        }
    }

    public static void sendPlayPause(String message) {
        // When no handler is registered, the request is dropped; otherwise the text travels as the
        // message's obj, with what set to 0.
        if (PlayerConstants.PLAY_PAUSE_HANDLER != null) {
            PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
        }
    }

    /**
     * Seeks the playing chapter by the given seconds through SONG_CHANGE_HANDLER.
     */
    public static void seek(int seconds) {
        if (PlayerConstants.SONG_CHANGE_HANDLER != null) {
            // The offset goes into the shared SONG_NUMBER before the empty message is sent, so the
            // handler finds it when it runs.
            PlayerConstants.SONG_NUMBER = seconds;
            PlayerConstants.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the receiver's fully qualified class name.
     */
    public String ComponentName() {
        return getClass().getName();
    }
}
