/*
 * Static fields shared by the side that sends player requests and the side that handles them.
 */
package com.valneren.bibliareinavalera.audio;

import android.os.Handler;

/**
 * Player state shared by the reader, SongService and NotificationBroadcast.
 */
public class PlayerConstants {
    public static boolean SONG_REPEAT = false;
    /**
     * Starts true, so the toggle and the labels offer play before any audio has started.
     */
    public static boolean SONG_PAUSED = true;
    /**
     * Seconds to seek by when SONG_CHANGE_HANDLER gets a message; negative rewinds.
     */
    public static int SONG_NUMBER = 0;
    /**
     * These handlers stay null until they are set, and every sender checks for null first.
     */
    public static Handler PROGRESSBAR_HANDLER;
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
}
