/*
 * Tests the daily verse screen against the database directly: offset counts whole days from a
 * fixed start day, and verseOf maps that count to a row of the daily verse table and rebuilds the
 * quoted text the screen should show. The tests compare that text with the screen while stepping
 * days, sharing, opening the reader and starting from the notification action. verseOf also stores
 * the row's book, chapter and verse in fields that the later assertions on share and reader
 * intents read, so it must run before them.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;
import com.valneren.bibliareinavalera.storage.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class DailyBibleVerseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Calendar today = Calendar.getInstance();
    private int book, chapter, verse;

    /**
     * Both days are formatted and parsed back so they fall at midnight, dropping the time of day;
     * the millisecond gap is divided by one day and rounded, because a daylight-saving change
     * leaves it an hour short or long, so 10 days minus an hour still gives 10.
     */
    private long offset(int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd MM yyyy");
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, days);
        long ms = f.parse(f.format(c.getTime())).getTime() - f.parse("5 12 2017").getTime();
        return Math.round(ms / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** The quoted verse the screen shows for the day `days` from today; sets book/chapter/verse. */
    private String verseOf(int days) throws Exception {
        DBHelper db = new DBHelper(app);
        // Only the size of the day count is used; counts past the table size are brought back into
        // range by repeated subtraction, so with 365 rows, 800 becomes 435 and then 70.
        long row = Math.abs(offset(days));
        while (row > db.getDailyBibleCount()) row -= db.getDailyBibleCount();
        try (Cursor c = db.getDailyBibleVersesFromId(row)) {
            c.moveToFirst();
            book = c.getInt(0);
            chapter = c.getInt(1);
            verse = c.getInt(2);
            // Columns 0 to 3 are book, chapter, verse and book name; the result is the verse text,
            // name and chapter:verse inside one pair of double quotes.
            return "\"" + S.activeVersion.loadVerseText(Ari.encode(book, chapter, verse)) + " " + c.getString(3) + " " + chapter + ":" + verse + "\"";
        } finally {
            db.close();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsThroughDaysUpToToday() throws Exception {
        Activity a = Robolectric.buildActivity(DailyBibleVerseActivityWithBackButton.class, DailyBibleVerseActivityWithBackButton.createIntent()).setup().get();
        long n = offset(0);
        assertEquals(verseOf(0), text(a, R.id.verse));
        // While today is shown, the position reads today's day count over itself.
        assertEquals(n + " / " + n, text(a, R.id.txtVersePosition));

        a.findViewById(R.id.imgPrevious).performClick();
        assertEquals(verseOf(-1), text(a, R.id.verse));
        assertEquals(offset(-1) + " / " + n, text(a, R.id.txtVersePosition));
        a.findViewById(R.id.imgNext).performClick();
        assertEquals(verseOf(0), text(a, R.id.verse));
        assertEquals(n + " / " + n, text(a, R.id.txtVersePosition));
        // Pressing next again on today keeps today's verse and leaves the next button invisible.
        a.findViewById(R.id.imgNext).performClick();
        assertEquals(verseOf(0), text(a, R.id.verse));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgNext).getVisibility());
    }

    @Test
    public void sharesAndOpensTheVerse() throws Exception {
        // The permission is granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Activity a = Robolectric.buildActivity(DailyBibleVerseActivityWithBackButton.class, DailyBibleVerseActivityWithBackButton.createIntent()).setup().get();
        String shown = verseOf(0);

        // Plain sharing wraps a text intent carrying the same quoted string in a chooser.
        a.findViewById(R.id.btn_share_this_verse).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shown, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Image sharing passes the book, chapter and verse that verseOf read.
        a.findViewById(R.id.btn_share_with_image).performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(book, image.getIntExtra("bookId", -1));
        assertEquals(chapter, image.getIntExtra("chapter", -1));
        assertEquals(verse, image.getIntExtra("verse", -1));

        a.findViewById(R.id.btn_share_with_facebook).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Tapping the verse opens the reader at that verse's ari.
        a.findViewById(R.id.verse).performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(IsiActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(Ari.encode(book, chapter, verse), reader.getIntExtra("ari", 0));
    }

    @Test
    public void notificationStartReachesDailyVerse() {
        // The action string must resolve through the manifest to the notification splash screen.
        Intent notification = new Intent("com.valneren.bibliareinavalera.DAILY_VERSE");
        assertEquals(NotificationSplashScreen.class.getName(), app.getPackageManager().resolveActivity(notification, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Activity online = Robolectric.buildActivity(NotificationSplashScreen.class, notification).setup().get();
        // Idling runs only what is due now; while online, the daily verse screen is started
        // without waiting for the delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DailyBibleVerseActivityWithBackButton.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());

        // Offline, nothing starts until the splash delay has passed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        Activity offline = Robolectric.buildActivity(NotificationSplashScreen.class, notification).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
        ShadowLooper.idleMainLooper(SplashScreen.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        assertEquals(DailyBibleVerseActivityWithBackButton.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }
}
