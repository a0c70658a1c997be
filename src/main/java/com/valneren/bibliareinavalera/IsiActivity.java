/*
 * Shows one chapter of S.activeVersion as a numbered verse list and opens the app's other screens
 * from its menu. onCreate binds the views into static fields, reads the ari extra to pick the
 * book, and hands the chapter and verse to SongService.display. Chapter audio goes through
 * SongService, whose shared state is held in PlayerConstants. The player buttons and the
 * notification both reach that state through NotificationBroadcast's static helpers.
 * playChapterAudio, changeUI and closePlayer switch the UI between the floating play button and
 * the media bar, and the static views can only be used after onCreate has run.
 */
package com.valneren.bibliareinavalera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.ac.AdmobUtils;
import com.valneren.bibliareinavalera.ac.DailyBibleVerseActivityWithBackButton;
import com.valneren.bibliareinavalera.ac.DailyReadingPlanActivity;
import com.valneren.bibliareinavalera.ac.DataBaseHelper;
import com.valneren.bibliareinavalera.ac.HistoryActivity;
import com.valneren.bibliareinavalera.ac.HowToReadTheBibleActivity;
import com.valneren.bibliareinavalera.ac.ImageShareActivity;
import com.valneren.bibliareinavalera.ac.PrivacyPolicyActivity;
import com.valneren.bibliareinavalera.ac.TopicalBibleVersesActivity;
import com.valneren.bibliareinavalera.ac.Utility;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;
import com.valneren.bibliareinavalera.audio.NotificationBroadcast;
import com.valneren.bibliareinavalera.audio.PlayerConstants;
import com.valneren.bibliareinavalera.audio.SongService;
import com.valneren.bibliareinavalera.widget.VersesView;

import java.util.ArrayList;
import java.util.List;

import yuku.afw.V;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

/**
 * The reader: one chapter of the active version, the app's menu, and the chapter's audio player.
 * The views and the position are static because SongService and NotificationBroadcast drive them.
 */
public class IsiActivity extends BaseActivity {
    /**
     * Key of the int extra that createIntent writes and onCreate reads; a missing extra reads as
     * 0.
     */
    private static final String EXTRA_ari = "ari";

    public static VersesView lsSplit0;
    public static Book activeBook;
    /**
     * The chapter now shown: playChapterAudio titles the player with it and the share item passes
     * it on, so it has to match the verse list.
     */
    public static int chapter_1;
    public static Button bGoto;
    /**
     * Folder where downloaded chapter audio is looked for; playChapterAudio joins file names onto
     * it.
     */
    public static String audioDirPath;
    /**
     * Either a local file path or a streaming address, chosen by playChapterAudio just before
     * SongService is started.
     */
    public static String currentAudioFilePath;
    public static TextView playingSong;
    public static View mediaLayout;
    public static View linearLayoutPlayingSong;
    public static View fabPlayAudio;
    static Button btnAudioPlayPause;

    /**
     * Opens the reader at the book, chapter and verse of the ari.
     */
    public static Intent createIntent(int ari) {
        // Built on App.context, so a caller needs no activity of its own.
        return new Intent(App.context, IsiActivity.class).putExtra(EXTRA_ari, ari);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to come before super.onCreate, because BaseActivity.onCreate reads the flag
        // that this call sets.
        willNeedStoragePermission();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi);
        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        bGoto = V.get(this, R.id.bGoto);
        lsSplit0 = V.get(this, R.id.lsSplit0);
        // Tapping a verse changes the selection, so the menu is rebuilt and onPrepareOptionsMenu
        // decides again whether sharing is offered.
        lsSplit0.setOnItemClickListener((parent, view, position, id) -> invalidateOptionsMenu());
        playingSong = V.get(this, R.id.playingSong);
        mediaLayout = V.get(this, R.id.mediaLayout);
        linearLayoutPlayingSong = V.get(this, R.id.linearLayoutPlayingSong);
        fabPlayAudio = V.get(this, R.id.fabPlayAudio);
        btnAudioPlayPause = V.get(this, R.id.btnAudioPlayPause);
        ProgressBar progressAudio = V.get(this, R.id.progressAudio);

        // Rebuilt on every onCreate from the external storage root and the download folder name.
        audioDirPath = Environment.getExternalStorageDirectory() + "/" + Utility.DOWNLOAD_MAIN_FOLDER_NAME;
        fabPlayAudio.setOnClickListener(v -> playChapterAudio());
        // The label of the action to take is sent, play while paused and pause while playing, and
        // the handler receives that text as the message object.
        btnAudioPlayPause.setOnClickListener(v -> NotificationBroadcast.sendPlayPause(
                getString(PlayerConstants.SONG_PAUSED ? R.string.play : R.string.pause)));
        // Backward and forward move by ten seconds through SONG_CHANGE_HANDLER, the same path the
        // notification's previous and next buttons use.
        V.get(this, R.id.btnAudioBackward).setOnClickListener(v -> NotificationBroadcast.seek(-10));
        V.get(this, R.id.btnAudioForward).setOnClickListener(v -> NotificationBroadcast.seek(10));
        V.get(this, R.id.btnAudioClose).setOnClickListener(v -> closePlayer(this));
        // SongService sends {position ms, duration ms, percent played}.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler(msg -> {
            // The percent slot fits the ProgressBar's default range of 0 to 100. The handler was
            // created here on the main thread, so setProgress runs on that thread whichever thread
            // posts the message.
            progressAudio.setProgress(((Integer[]) msg.obj)[2]);
            return true;
        });

        // No ari (0) opens the first book at chapter 1, as display clamps chapter and verse.
        int ari = getIntent().getIntExtra(EXTRA_ari, 0);
        // Ari.toBook gives the book index, and getBook returns null for any index outside 0 to the
        // book count minus one; in that case the first book is used.
        activeBook = S.activeVersion.getBook(Ari.toBook(ari));
        if (activeBook == null) {
            activeBook = S.activeVersion.getBook(0);
        }
        SongService.display(this, Ari.toChapter(ari), Ari.toVerse(ari), true);
        // The banner goes into layoutAdView unless the pro purchase flag is set.
        AdmobUtils.loadBannerAdd(this, getString(R.string.admob_banner_ads_id), V.get(this, R.id.layoutAdView));
    }

    /**
     * Fills the verse list with the chapter's verses, numbered; false when the chapter has none.
     */
    public static boolean loadChapterToVersesView(VersesView versesView, Version version, Book book, int chapter_1, int current_chapter_1, boolean alsoScroll) {
        List<String> verses = new ArrayList<>();
        // Verses are read one at a time from verse 1 until loadVerseText returns null, so a gap in
        // the numbering ends the list early. Example: a chapter stored as verses 1 to 3 yields "1
        // …", "2 …" and "3 …", then stops at verse 4.
        for (int verse_1 = 1; ; verse_1++) {
            String text = version.loadVerseText(Ari.encode(book.bookId, chapter_1, verse_1));
            if (text == null) {
                break;
            }
            // Formatting codes are removed only from text that holds an @, because this calls the
            // non-forced form of U.removeSpecialCodes.
            verses.add(verse_1 + " " + U.removeSpecialCodes(text));
        }
        // A chapter with no verse 1 leaves the view as it was and returns false.
        if (verses.isEmpty()) {
            return false;
        }
        versesView.setVerses(verses);
        return true;
    }

    /**
     * Plays the chapter from audioDirPath when its file is there, else streams it.
     */
    private void playChapterAudio() {
        // The local file is preferred over streaming, so a downloaded chapter plays without a
        // network.
        String fileName = SongService.createFileNameForAudio();
        if (SongService.checkIfAudioFileExists(fileName)) {
            currentAudioFilePath = audioDirPath + "/" + fileName;
        } else if (Utility.isConnectingToInternet(this)) {
            // The streaming address is built from the books table, and the helper is closed as
            // soon as the address exists.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            currentAudioFilePath = SongService.createOnlineUrlForAudio(dataBaseHelper);
            dataBaseHelper.close();
        } else {
            // With neither a local file nor a network, the player UI stays as it is and no service
            // starts.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bar shows the book's short name and the chapter; for example, chapter 3 of a book
        // whose short name is "Gen" shows "Gen 3".
        playingSong.setText(activeBook.shortName + " " + chapter_1);
        fabPlayAudio.setVisibility(View.GONE);
        // Starting the service is the last step, after the path and the label are in place.
        startService(new Intent(this, SongService.class));
    }

    /**
     * Shows the player controls once a chapter plays.
     */
    public static void changeUI() {
        mediaLayout.setVisibility(View.VISIBLE);
        fabPlayAudio.setVisibility(View.GONE);
        // changeButton sets the label from SONG_PAUSED, so it has to run after that flag holds the
        // new state.
        changeButton();
    }

    /**
     * The button offers play while paused and pause while playing.
     */
    public static void changeButton() {
        btnAudioPlayPause.setText(PlayerConstants.SONG_PAUSED ? R.string.play : R.string.pause);
    }

    /**
     * Stops the audio and brings back the play button.
     */
    public static void closePlayer(Context context) {
        // NotificationBroadcast also calls this when the notification is dismissed, which is why
        // it takes a Context instead of using an activity.
        context.stopService(new Intent(context, SongService.class));
        mediaLayout.setVisibility(View.GONE);
        linearLayoutPlayingSong.setVisibility(View.GONE);
        fabPlayAudio.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The titles' string ids serve as the items' ids.
        int[] titles = {R.string.menuShareImage, R.string.menuDailyBibleVerse, R.string.menuDailyReadingPlan,
                R.string.menuTopicalBibleVerses, R.string.menuHistory, R.string.menuHowToReadTheBible, R.string.privacy};
        for (int title : titles) {
            // Each item's id and its title are the same string resource id, and that id is what
            // onPrepareOptionsMenu and onOptionsItemSelected look up.
            menu.add(Menu.NONE, title, Menu.NONE, title);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share is offered only while at least one verse is selected.
        menu.findItem(R.string.menuShareImage).setVisible(!lsSplit0.getSelectedVerses_1().isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.menuShareImage:
                // This can only be reached with a selection, since onPrepareOptionsMenu hides the
                // item otherwise; the first selected verse is the one shared.
                startActivity(ImageShareActivity.createIntent(activeBook.bookId, chapter_1, lsSplit0.getSelectedVerses_1().get(0), false));
                return true;
            case R.string.menuDailyBibleVerse:
                startActivity(DailyBibleVerseActivityWithBackButton.createIntent());
                return true;
            case R.string.menuDailyReadingPlan:
                startActivity(DailyReadingPlanActivity.createIntent());
                return true;
            case R.string.menuTopicalBibleVerses:
                startActivity(TopicalBibleVersesActivity.createIntent());
                return true;
            case R.string.menuHistory:
                startActivity(HistoryActivity.createIntent());
                return true;
            case R.string.menuHowToReadTheBible:
                startActivity(HowToReadTheBibleActivity.createIntent());
                return true;
            case R.string.privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a colour stored while this screen was hidden shows when the
        // user returns.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The same colour paints the toolbar and the status bar; a stored value that
            // Color.parseColor cannot read throws IllegalArgumentException.
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }
    }
}
