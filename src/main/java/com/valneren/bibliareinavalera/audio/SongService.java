/*
 * Plays chapter audio for the book and chapter open in IsiActivity as a started foreground
 * service, and moves on through chapters and books as each track ends. onStartCommand plays
 * IsiActivity.currentAudioFilePath and installs seek and play/pause handlers into PlayerConstants
 * for the activity to message. playSong prepares each track asynchronously; onPrepared starts it,
 * posts the notification and starts a 100 ms timer that sends progress to
 * PlayerConstants.PROGRESSBAR_HANDLER. onCompletion either repeats or advances the chapter, plays
 * a local file if one exists or else a streaming address, and records the new chapter through
 * display. Playback state is shared through static fields of IsiActivity and PlayerConstants
 * rather than through binding.
 */
package com.valneren.bibliareinavalera.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;
import com.valneren.bibliareinavalera.ac.DataBaseHelper;
import com.valneren.bibliareinavalera.ac.Utility;
import com.valneren.bibliareinavalera.storage.Prefkey;
import com.valneren.bibliareinavalera.util.History;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import yuku.afw.storage.Preferences;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

public class SongService extends Service implements OnCompletionListener,
        OnAudioFocusChangeListener {

    /**
     * These action strings are both the filters registered for rcvr in onCreate and the actions of
     * the notification's PendingIntents in setListeners, so the two must stay identical for the
     * buttons to reach the receiver.
     */
    public static final String NOTIFY_PREVIOUS = "com.valneren.kingjamesbiblelite.audio.previous";
    public static final String NOTIFY_DELETE = "com.valneren.kingjamesbiblelite.audio.delete";
    public static final String NOTIFY_PAUSE = "com.valneren.kingjamesbiblelite.audio.pause";
    public static final String NOTIFY_NEXT = "com.valneren.kingjamesbiblelite.audio.next";
    public static final String NOTIFY_PLAY = "com.valneren.kingjamesbiblelite.audio.play";

    /**
     * Every newNotification passes this same ID to startForeground, so each rebuild replaces the
     * one notification instead of adding another.
     */
    int NOTIFICATION_ID = 1111;
    /**
     * Set true in onPrepared and cleared by onCompletion before it advances, so each prepared
     * track moves the chapter forward at most once.
     */
    boolean isAudioChanged = true;

    /**
     * Replaced by a fresh player on every playSong and set to null in onDestroy; the handlers test
     * it for null before use.
     */
    private MediaPlayer mp;

    private static boolean currentVersionSupportLockScreenControls = false;
    private static boolean currentVersionSupportBigNotification = false;
    /**
     * Set true by stopPlaySong and false by playSong or when a following book exists; onCompletion
     * reads it to decide whether to load another track.
     */
    public static boolean isStopMusic = false;
    AudioManager audioManager;
    /**
     * Created in onCreate and cancelled in onDestroy; onPrepared schedules the progress task on
     * it.
     */
    private static Timer timer;
    private ComponentName remoteComponentName;
    DataBaseHelper dBHelper;
    private RemoteControlClient remoteControlClient;
    /**
     * Registered for the five notification actions in onCreate and unregistered in onDestroy.
     */
    private final NotificationBroadcast rcvr = new NotificationBroadcast();

    public SongService() {
    }

    @Override
    public void onCreate() {
        // Only a placeholder until the first playSong, which releases it and creates the player
        // that actually plays.
        mp = new MediaPlayer();
        timer = new Timer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        dBHelper = new DataBaseHelper(getApplicationContext());
        // Both capability flags are read once here; RegisterRemoteClient, the play/pause handler
        // and newNotification all branch on them.
        currentVersionSupportBigNotification = UtilFunctions
                .currentVersionSupportBigNotification();
        currentVersionSupportLockScreenControls = UtilFunctions
                .currentVersionSupportLockScreenControls();
        // The notification's buttons reach one receiver, registered for the service's life.
        registerReceiver(rcvr, new IntentFilter(NOTIFY_PREVIOUS));
        registerReceiver(rcvr, new IntentFilter(NOTIFY_DELETE));
        registerReceiver(rcvr, new IntentFilter(NOTIFY_PAUSE));
        registerReceiver(rcvr, new IntentFilter(NOTIFY_NEXT));
        registerReceiver(rcvr, new IntentFilter(NOTIFY_PLAY));
        super.onCreate();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Returning null means the service can only be started, never bound; all control goes through
     * the static PlayerConstants handlers.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Created on the thread that builds the service, so messages from the timer's background
     * thread are handled there and the player is read off the timer thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mp != null) {
                try {
                    // Percent played: at 30000 ms of a 120000 ms track this is 30. A zero
                    // duration, or a player not yet prepared, throws and the tick is silently
                    // dropped.
                    int mCurrentPosition = mp.getCurrentPosition() * 100
                            / mp.getDuration();
                    // The message carries position in ms, duration in ms and the percent, in that
                    // order.
                    Integer[] ints = new Integer[3];

                    ints[0] = mp.getCurrentPosition();
                    ints[1] = mp.getDuration();
                    ints[2] = mCurrentPosition;

                    PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER
                            .obtainMessage(0, ints));
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Repeat restarts the same player from the beginning; book and chapter stay unchanged and
        // nothing below runs.
        if (PlayerConstants.SONG_REPEAT) {
            mp.start();
        } else {

            // Marked paused so the UI and notification show the play button while the next track
            // is found and prepared.
            PlayerConstants.SONG_PAUSED = true;
            IsiActivity.changeUI();
            newNotification();
            if (isAudioChanged) {
                isAudioChanged = false;
                Book b = IsiActivity.activeBook;
                // At or past the last chapter, playback moves to the first non-null following book
                // at chapter 1, or stops after the last book. Otherwise it moves on to the next
                // chapter of the same book.
                if (IsiActivity.chapter_1 >= b.chapter_count) {
                    int bookMaxCount = S.activeVersion.getMaxBookIdPlusOne();
                    int i = b.bookId + 1;
                    if (i < bookMaxCount) {
                        isStopMusic = false;
                        for (; i < bookMaxCount; i++) {
                            Book book = S.activeVersion.getBook(i);
                            if (book != null) {
                                IsiActivity.activeBook = book;
                                IsiActivity.chapter_1 = 1;
                                break;
                            }
                        }
                    } else {
                        // After the last book, stopPlaySong sets isStopMusic, so the loading block
                        // below is skipped.
                        stopPlaySong();
                    }
                } else {
                    IsiActivity.chapter_1++;
                }
            }

            // A local file named by createFileNameForAudio is preferred; streaming is tried only
            // when it is absent and a connection exists, otherwise a toast is shown and playback
            // stays paused.
            if (!isStopMusic) {
                String currentFileName = createFileNameForAudio();
                if (checkIfAudioFileExists(currentFileName)) {
                    playSong(IsiActivity.audioDirPath + "/" + currentFileName);
                    // Records the chapter in history and moves the reading view to it at verse 1,
                    // keeping text and audio on the same chapter.
                    display(this, IsiActivity.chapter_1, 1, true);
                    IsiActivity.playingSong.setText(IsiActivity.activeBook.shortName + " " + IsiActivity.chapter_1);
                } else {

                    boolean isInternetConnect = Utility.isConnectingToInternet(getApplicationContext());
                    if (isInternetConnect) {
                        String url = createOnlineUrlForAudio(dBHelper);
                        playSong(url);
                        display(this, IsiActivity.chapter_1, 1, true);
                        IsiActivity.playingSong.setText(IsiActivity.activeBook.shortName + " " + IsiActivity.chapter_1);

                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Stops the service, whose onDestroy releases the player and unregisters the receiver, then
     * hides the player bars and shows the play button again.
     */
    private void stopPlaySong() {
        isStopMusic = true;
        System.out.println("==== stopPlaySong : ");
        stopService(new Intent(getApplicationContext(), SongService.class));
        PlayerConstants.SONG_PAUSED = false;
        IsiActivity.mediaLayout.setVisibility(View.GONE);
        IsiActivity.linearLayoutPlayingSong.setVisibility(View.GONE);
        IsiActivity.fabPlayAudio.setVisibility(View.VISIBLE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The lock-screen client is set up before playback starts, so the play/pause handler
            // can update its state.
            if (currentVersionSupportLockScreenControls) {
                RegisterRemoteClient();
            }
            // Plays whatever path the activity stored before starting the service.
            playSong(IsiActivity.currentAudioFilePath);

            // Seeks relative to the current position by PlayerConstants.SONG_NUMBER seconds: at
            // 45000 ms with a value of 10 it seeks to 55000 ms.
            PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        mp.seekTo(mp.getCurrentPosition()
                                + (PlayerConstants.SONG_NUMBER * 1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // Handlers are replaced on every start command, so they always refer to this service
            // and its current player.
            PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // The message text is compared, ignoring case, with the localized play and
                    // pause strings; any other text changes nothing but still rebuilds the
                    // notification.
                    String message = (String) msg.obj;
                    if (mp == null) {
                        return false;
                    }
                    if (message.equalsIgnoreCase(getResources().getString(
                            R.string.play))) {
                        PlayerConstants.SONG_PAUSED = false;
                        if (currentVersionSupportLockScreenControls)
                            remoteControlClient
                                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        mp.start();
                    } else if (message.equalsIgnoreCase(getResources()
                            .getString(R.string.pause))) {
                        PlayerConstants.SONG_PAUSED = true;
                        if (currentVersionSupportLockScreenControls)
                            remoteControlClient
                                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        mp.pause();
                    }
                    // Rebuilt so the notification shows the play or pause button that matches the
                    // new SONG_PAUSED value.
                    newNotification();
                    try {
                        IsiActivity.changeButton();
                    } catch (Exception e) {
                    }
                    Log.d("TAG", "TAG Pressed: " + message);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY lets the system restart the service after it is killed; the intent is never
        // read, so a null restart intent does not matter here.
        return START_STICKY;
    }

    String CHANNEL_ID = "my_channel_01";

    /**
     * Builds and posts the whole notification from scratch on each call, taking the title from the
     * activity's playing-song label and the play/pause state from PlayerConstants.SONG_PAUSED.
     */
    private void newNotification() {

        RemoteViews bigViews;
        RemoteViews views;

        String songTitle = IsiActivity.playingSong.getText().toString();

        views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        bigViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("KJV Bible").setChannelId(CHANNEL_ID);

        // Custom layouts are put straight onto the built Notification's contentView and
        // bigContentView fields rather than through the builder.
        Notification status = mBuilder.build();

        setListeners(views);
        setListeners(bigViews);

        status.contentView = views;
        if (currentVersionSupportBigNotification) {
            status.bigContentView = bigViews;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; calling createNotificationChannel again with the
        // same ID does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        status.contentView.setImageViewResource(R.id.imageViewAlbumArt,
                R.drawable.ic_launcher);
        if (currentVersionSupportBigNotification) {
            status.bigContentView.setImageViewResource(
                    R.id.imageViewAlbumArt, R.drawable.ic_launcher);
        }

        // Exactly one of play and pause is visible, chosen by the paused flag, in both the small
        // and the big layout.
        if (PlayerConstants.SONG_PAUSED) {
            status.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            status.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

            if (currentVersionSupportBigNotification) {
                status.bigContentView
                        .setViewVisibility(R.id.btnPause, View.GONE);
                status.bigContentView
                        .setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }

        } else {

            // If song is playing
            status.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            status.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            if (currentVersionSupportBigNotification) {
                status.bigContentView.setViewVisibility(R.id.btnPause,
                        View.VISIBLE);
                status.bigContentView
                        .setViewVisibility(R.id.btnPlay, View.GONE);
            }

        }

        status.contentView.setTextViewText(R.id.textSongName, "KJV Bible");
        status.contentView.setTextViewText(R.id.textAlbumName, songTitle);

        if (currentVersionSupportBigNotification) {
            status.bigContentView.setTextViewText(R.id.textSongName, "KJV Bible");
            status.bigContentView.setTextViewText(R.id.textAlbumName, songTitle);
        }

        // The ongoing flag keeps the notification from being swiped away, and startForeground
        // posts it and keeps the service in the foreground.
        status.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, status);
    }

    /**
     * Wires each button of a layout to a broadcast of its own action; all five use request code 0,
     * and the differing actions keep them separate PendingIntents. Called for both the small and
     * the big layout.
     */
    public void setListeners(RemoteViews view) {
        Intent previous = new Intent(NOTIFY_PREVIOUS);
        Intent delete = new Intent(NOTIFY_DELETE);
        Intent pause = new Intent(NOTIFY_PAUSE);
        Intent next = new Intent(NOTIFY_NEXT);
        Intent play = new Intent(NOTIFY_PLAY);

        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT reuses an existing one for the same action.
        PendingIntent pendingPrevious = PendingIntent.getBroadcast(
                getApplicationContext(), 0, previous,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.btnPrevious, pendingPrevious);

        PendingIntent pendingDelete = PendingIntent.getBroadcast(
                getApplicationContext(), 0, delete,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.btnDelete, pendingDelete);

        PendingIntent pendingPause = PendingIntent.getBroadcast(
                getApplicationContext(), 0, pause,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.btnPause, pendingPause);

        PendingIntent pendingNext = PendingIntent.getBroadcast(
                getApplicationContext(), 0, next,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.btnNext, pendingNext);

        PendingIntent pendingPlay = PendingIntent.getBroadcast(
                getApplicationContext(), 0, play,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.btnPlay, pendingPlay);
    }

    @Override
    public void onDestroy() {
        // The player is released and set to null. The progress handler and the play/pause handler
        // check for null, so they stop touching it. The progress timer ends with the service.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        // A cancelled Timer cannot schedule again; onCreate makes a new one when the service is
        // recreated.
        timer.cancel();
        // Pairs with the registrations in onCreate; the receiver must be unregistered exactly
        // once.
        unregisterReceiver(rcvr);
        super.onDestroy();
    }

    /**
     * Takes a local path or a URL; setDataSource accepts either. Only IOException is caught here,
     * so other failures reach the caller.
     */
    private void playSong(String currentPath) {
        System.out.println("=== playSong : " + currentPath);
        try {
            // The old player is released before a new one is made, so only one player holds audio
            // resources at a time.
            if (mp != null) {
                mp.reset();
                mp.stop();
                mp.release();
            }
            isStopMusic = false;
            mp = new MediaPlayer();
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(currentPath);

            // prepareAsync returns at once; starting happens in onPrepared, so nothing plays until
            // preparation finishes.
            mp.prepareAsync();
            // The playing-song bar stays hidden while loading and is shown again once the track is
            // prepared.
            IsiActivity.linearLayoutPlayingSong.setVisibility(View.INVISIBLE);

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    PlayerConstants.SONG_PAUSED = false;
                    IsiActivity.changeUI();
                    IsiActivity.linearLayoutPlayingSong.setVisibility(View.VISIBLE);
                    // The completion listener is attached only after preparation, so onCompletion
                    // fires only for tracks that actually started.
                    player.setOnCompletionListener(SongService.this);
                    player.start();
                    isAudioChanged = true;
                    newNotification();
                    // Progress ticks every 100 ms through MainTask and handler to the activity's
                    // progress bar.
                    timer.scheduleAtFixedRate(new MainTask(), 0, 100);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Register remote control client class for all control operations.
     */
    private void RegisterRemoteClient() {
        // Media buttons are routed to the NotificationBroadcast component; the client is created
        // and registered only once, while the transport flags are reapplied on every call. Any
        // failure is swallowed.
        remoteComponentName = new ComponentName(getApplicationContext(),
                new NotificationBroadcast().ComponentName());
        try {
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                Intent mediaButtonIntent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                        mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteControlClient = new RemoteControlClient(
                        mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient
                    .setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                            | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                            | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                            | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the streaming address of the active book and chapter, the one played when no local
     * file exists.
     */
    public static String createOnlineUrlForAudio(DataBaseHelper dBHelper) {
        String dirBiblCode = "";
        String dirAccCode = "";
        // Book ids up to 38 use the A prefix with id plus 1, later ids the B prefix with id minus
        // 38: id 0 gives A01, id 39 gives B01.
        if (IsiActivity.activeBook.bookId <= 38) {
            dirBiblCode = "SPNR02O2ET";
            if ((IsiActivity.activeBook.bookId + 1) < 10)
                dirAccCode = "A0" + (IsiActivity.activeBook.bookId + 1);
            else dirAccCode = "A" + (IsiActivity.activeBook.bookId + 1);
        } else {
            dirBiblCode = "SPNR02N2ET";
            if ((IsiActivity.activeBook.bookId - 38) < 10)
                dirAccCode = "B0" + (IsiActivity.activeBook.bookId - 38);
            else dirAccCode = "B" + (IsiActivity.activeBook.bookId - 38);
        }

        String chapterNumber = "";
        StringBuilder separator = new StringBuilder();

        // Separator and chapter number always fill five characters: chapter 5 gives ___05, chapter
        // 23 gives ___23, and chapter 123 gives __123.
        if (IsiActivity.chapter_1 < 10) {
            chapterNumber = "0" + IsiActivity.chapter_1;
            for (int i = 1; i <= 3; i++) {
                separator.append("_");
            }

            // Books with more than 100 chapters pad to three digits: chapter 5 becomes __005.
            if (IsiActivity.activeBook.chapter_count > 100) {
                separator = new StringBuilder();
                chapterNumber = "00" + IsiActivity.chapter_1;
                for (int i = 1; i <= 2; i++) {
                    separator.append("_");
                }
            }
        } else {
            chapterNumber = "" + IsiActivity.chapter_1;
            for (int i = 1; i <= (5 - ((IsiActivity.chapter_1 + "").length())); i++) {
                separator.append("_");
            }
            // In such books two-digit chapters are padded as well: chapter 23 becomes __023.
            if (IsiActivity.activeBook.chapter_count > 100 && IsiActivity.chapter_1 < 100) {
                separator = new StringBuilder();
                chapterNumber = "0" + IsiActivity.chapter_1;
                for (int i = 1; i <= (4 - ((IsiActivity.chapter_1 + "").length())); i++) {
                    separator.append("_");
                }
            }
        }
        // The first lookup is only logged; the second one, with all whitespace removed, is what
        // goes into the address.
        String bookChapterName1 = dBHelper.getBookFullNameForAudio(IsiActivity.activeBook.bookId);
        System.out.println("=== chapterName1 : " + bookChapterName1);
        String bookChapterName = (dBHelper.getBookFullNameForAudio(IsiActivity.activeBook.bookId)).replaceAll("\\s+", "");

        System.out.println("=== chapterName : " + bookChapterName);

        // Pad the book name with underscores to a fixed width of 12
        StringBuilder sb = new StringBuilder();
        // A 7-character name gets five underscores; names of 12 or more characters get none,
        // because the loop does not run.
        int onlineFileLength = 12 - bookChapterName.length();
        for (int i = 1; i <= onlineFileLength; i++) {
            sb.append("_");
        }
        return "https://cloud.faithcomesbyhearing.com/mp3audiobibles2/" + dirBiblCode + "/" + dirAccCode + separator + chapterNumber
                + "_" + bookChapterName + sb + dirBiblCode + ".mp3";
    }

    /**
     * The local name is the short book name and chapter, with a suffix chosen by the same split at
     * book id 38 as the streaming address: chapter 3 gives shortName_3_ followed by the suffix.
     */
    public static String createFileNameForAudio() {
        String currentFileName = "";
        if (IsiActivity.activeBook.bookId <= 38) {
            currentFileName = IsiActivity.activeBook.shortName + "_" + IsiActivity.chapter_1 + "_SPNR02O2ET.mp3";
        } else {
            currentFileName = IsiActivity.activeBook.shortName + "_" + IsiActivity.chapter_1 + "_SPNR02N2ET.mp3";
        }
        return currentFileName;
    }

    /**
     * A missing directory is created and reported as no match. If creating it fails, listFiles
     * yields null and the result is still false; names are matched ignoring case.
     */
    public static boolean checkIfAudioFileExists(String fileName) {
        File f = new File(IsiActivity.audioDirPath);
        if (!f.exists()) {
            if (f.mkdirs()) {
                return false;
            }
        }
        File[] files = f.listFiles();
        if (files != null && files.length > 0) {
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equalsIgnoreCase(fileName)) {
                    Log.d("Files", "FileName:" + files[i].getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the Timer's thread and only posts a message, leaving the player reads to handler.
     */
    private class MainTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Appends a history entry, then loads the chapter into the reading view, scrolls to the verse
     * and returns the chapter and verse encoded as an Ari with book 0, or 0 if loading fails.
     */
    public static int display(Context context, int newChapter, int newVerse, boolean alsoScroll) {
        Log.d("TAG", "history: " + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + newChapter);
        SharedPreferences sharedPreferences = context.getSharedPreferences("History", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The counter is raised and saved before the entry is written, so entries are keyed
        // history_1, history_2 and so on, each with a text and an ari value.
        int historyCount = sharedPreferences.getInt("history_count", 0);
        historyCount = historyCount + 1;
        editor.putInt("history_count", historyCount).apply();
        // A chapter of 0 is stored as chapter 1. Other values are stored as given, before the
        // clamping below.
        if (newChapter == 0) {
            editor.putString("history_" + historyCount, new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + 1).apply();
            editor.putInt("history_ari_" + historyCount, Ari.encode(IsiActivity.activeBook.bookId, 1, 1)).apply();
        } else {
            editor.putString("history_" + historyCount, new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + newChapter).apply();
            editor.putInt("history_ari_" + historyCount, Ari.encode(IsiActivity.activeBook.bookId, newChapter, 1)).apply();
        }
        Log.d("TAG", "history_" + historyCount + " =" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + newChapter);

        // Captured before chapter_1 changes, so the loader receives both the old and the new
        // chapter.
        int oldChapter = IsiActivity.chapter_1;

        // Clamps to the book's range: chapter 60 of a 50-chapter book becomes 50, and the verse is
        // then clamped against that chapter's verse count.
        if (newChapter < 1) {
            newChapter = 1;
        }
        if (newChapter > IsiActivity.activeBook.chapter_count) {
            newChapter = IsiActivity.activeBook.chapter_count;
        }

        if (newVerse < 1) {
            newVerse = 1;
        }
        if (newVerse > IsiActivity.activeBook.verse_counts[newChapter - 1]) {
            newVerse = IsiActivity.activeBook.verse_counts[newChapter - 1];
        }

        boolean success = IsiActivity.loadChapterToVersesView(IsiActivity.lsSplit0, S.activeVersion, IsiActivity.activeBook, newChapter, oldChapter, alsoScroll);
        // On failure, chapter_1 and the scroll position are left unchanged.
        if (!success) {
            return 0;
        }

        IsiActivity.chapter_1 = newChapter;

        IsiActivity.lsSplit0.scrollToVerse(newVerse);

        // The goto button shows the new chapter's reference.
        String reference = IsiActivity.activeBook.reference(newChapter);

        if (Preferences.getBoolean(Prefkey.history_button_understood, false) || History.getInstance().getSize() == 0) {
            IsiActivity.bGoto.setText(reference);
        } else {
            IsiActivity.bGoto.setText(reference);
        }

        return Ari.encode(0, newChapter, newVerse);
    }
}
