/*
 * Shows one verse a day, chosen from a daily-verse table by counting whole days from a fixed
 * reference date, and lets the user step back and forth through earlier days with two arrows.
 * getVerse sets up today's offset, and onClick later hands stepped dates to getPreviousDayVerse,
 * so the offset, the shown date string and the chosen verse's book, chapter, verse and ari are
 * shared fields. The share, image, Facebook and verse-tap handlers all read those fields or the
 * verse text. A two-finger pinch anywhere on the screen rescales the verse text.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;
import com.valneren.bibliareinavalera.storage.DBHelper;
import com.valneren.bibliareinavalera.util.ShareMediaUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import yuku.afw.App;
import yuku.afw.V;
import yuku.alkitab.util.Ari;

public class DailyBibleVerseActivityWithBackButton extends BaseActivity implements View.OnClickListener {

    TextView verse;
    int id = 0;
    ImageButton share;
    int selectedBookId;
    int selectedChapterId;
    int selectedVerseId;
    /**
     * Encoded book, chapter and verse of the last verse loaded; tapping the verse opens the reader
     * at this position.
     */
    int ari;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private SharedPreferences sharedPreferences;
    Button shareThisVerse, shareWithFacebook, shareWithImage;
    ImageView imgNext, imgPrevious;
    /**
     * Pinch-zoom scale, kept between 0.1 and 1024 by dispatchTouchEvent; the text size is this
     * value plus 13.
     */
    float mRatio = 1.0f;
    /**
     * Change in finger distance, in pixels, that doubles or halves the scale.
     */
    static final float STEP = 200;
    /**
     * Finger distance and scale captured when the second finger goes down; each later two-finger
     * event scales from these, not from the previous event.
     */
    int mBaseDist;
    float mBaseRatio;
    DBHelper dBHelper;
    /**
     * Raw day offset, counted from referenceDate, of the verse on screen. onClick compares it with
     * 1 and with finalTodayVerseDiff to hide the arrow at either end.
     */
    long tempCount;
    /**
     * Date string, in myFormat's pattern, of the verse on screen. It starts as today, and
     * getPreviousDate and getNextDate move it one day per arrow tap.
     */
    String currentDateOfVerseToChange;
    TextView txtVersePosition;
    /**
     * Parses referenceDate and every stepped date, so all of those strings must follow the "dd MM
     * yyyy" pattern.
     */
    SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
    String referenceDate = "5 12 2017";
    /**
     * Today's day offset, set once by getVerse; the next arrow hides when tempCount reaches it.
     */
    long finalTodayVerseDiff = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bible_verse_activity_with_back_button);
        verse = findViewById(R.id.verse);
        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menuDailyBibleVerse));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Calendar cal = Calendar.getInstance();
        currentDateOfVerseToChange = myFormat.format(cal.getTime());
        imgNext = findViewById(R.id.imgNext);
        imgPrevious = findViewById(R.id.imgPrevious);
        // txtVersePosition must be found before getVerse runs, since getVerse writes the position
        // label.
        txtVersePosition = findViewById(R.id.txtVersePosition);
        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        FacebookSdk.sdkInitialize(App.context);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(App.context, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(App.context, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });

        share = V.get(this, R.id.menuShare);
        shareThisVerse = V.get(this, R.id.btn_share_this_verse);
        shareWithImage = V.get(this, R.id.btn_share_with_image);
        shareWithFacebook = V.get(this, R.id.btn_share_with_facebook);

        shareThisVerse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnOtherSocialMedia();
            }
        });
        shareWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaFacebook(verse.getText().toString());
            }
        });
        shareWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(ImageShareActivity.createIntent(selectedBookId, selectedChapterId, selectedVerseId, true));
                } catch (Exception e) {
                    Log.e(TAG, "ESVSB starting", e);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnOtherSocialMedia();
            }
        });
        sharedPreferences = getSharedPreferences("DailyVerse", MODE_PRIVATE);
        // The database must be open before getVerse, which reads the daily-verse count and rows
        // through dBHelper.
        openVerseDatabase();
        try {
            // If a date fails to parse, getVerse throws and the verse view keeps its layout text.
            verse.setText(getVerse());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));
        verse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reader at the verse shown, then finishes this screen and closes the
                // database.
                startActivity(IsiActivity.createIntent(ari));
                finish();
                dBHelper.close();
            }
        });
    }

    private void openVerseDatabase() {
        try {
            dBHelper = new DBHelper(DailyBibleVerseActivityWithBackButton.this);
            dBHelper.openDataBase();
        } catch (Exception e) {
            Log.e("===", e.getMessage());
        }
    }

    void shareOnOtherSocialMedia() {
        ShareMediaUtil.shareOnOtherSocialMedia(DailyBibleVerseActivityWithBackButton.this, verse.getText().toString(), false);
    }

    private void shareViaFacebook(String verse) {
        try {
            // When the share dialog cannot show link content, nothing happens and no message is
            // shown.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName()))
                        .setContentTitle("Reina Valera")
                        .setQuote(verse)
                        .setContentDescription("Download the app")
                        .setImageUrl(Uri.parse("https://media.example/book.png"))
                        .build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(App.context, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the quoted text of today's verse. It stores the verse's book, chapter, verse and ari
     * in fields used by the share and click handlers, and sets tempCount and finalTodayVerseDiff
     * to today's offset.
     */
    private String getVerse() throws ParseException {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
        long diff = 0;
        Calendar cal = Calendar.getInstance();
        String formatted = myFormat.format(cal.getTime());
        try {
            Date date1 = myFormat.parse(referenceDate);
            Date date2 = myFormat.parse(formatted);
            long diffMilliSeconds = date2.getTime() - date1.getTime();
            // The span is rounded to whole days, so a summer-time hour more or less between the
            // two midnights still counts as the same number of days.
            diff = Math.round(diffMilliSeconds / (double) TimeUnit.DAYS.toMillis(1));
            tempCount = diff;
            finalTodayVerseDiff = diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtVersePosition.setText(diff + " / " + finalTodayVerseDiff);
        // The stored offset is mapped into the table's id range. With a count of 365, an offset of
        // 800 becomes 435, then 70; a negative offset of -3 becomes 3. An offset of 0 stays 0.
        long dailyBibleCount = dBHelper.getDailyBibleCount();
        if (diff < 0) {
            diff = Math.abs(diff);
        }
        while (diff > dailyBibleCount) {
            diff = diff - dailyBibleCount;
        }
        Cursor mCursor = dBHelper.getDailyBibleVersesFromId(diff);
        mCursor.moveToFirst();
        String newVerseText = "";
        // Every row returned is processed in turn, so when several rows come back, the last row
        // whose text loads sets the fields and the result.
        while (!mCursor.isAfterLast()) {
            selectedBookId = mCursor.getInt(mCursor.getColumnIndex("book_id"));
            selectedChapterId = mCursor.getInt(mCursor.getColumnIndex("chapter_id"));
            selectedVerseId = mCursor.getInt(mCursor.getColumnIndex("verse_id"));
            ari = Ari.encode(mCursor.getInt(mCursor.getColumnIndex("book_id")), mCursor.getInt(mCursor.getColumnIndex("chapter_id")),
                    mCursor.getInt(mCursor.getColumnIndex("verse_id")));
            String verseText = S.activeVersion.loadVerseText(ari);
            try {
                String cleanText = verseText.replace("@@", "");
                cleanText = cleanText.replace("@9", "");
                cleanText = cleanText.replace("@7", "");
                cleanText = cleanText.replace("@6", "");
                cleanText = cleanText.replace("@5", "");
                newVerseText = "\"" + cleanText + " " + mCursor.getString(mCursor.getColumnIndex("book_name")) + " " + mCursor.getInt(mCursor.getColumnIndex("chapter_id")) + ":" + mCursor.getInt(mCursor.getColumnIndex("verse_id")) + "\"";
            } catch (NullPointerException ex) {
                // verse text not available: keep the previous text
            }
            mCursor.moveToNext();
        }
        mCursor.close();
        return newVerseText;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only events with exactly two pointers change the text size. Every event is still passed
        // on to super, so taps and scrolls reach the views.
        if (event.getPointerCount() == 2) {
            int action = event.getAction();
            int pureaction = action & MotionEvent.ACTION_MASK;
            if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                mBaseDist = getDistance(event);
                mBaseRatio = mRatio;
            } else {
                // With STEP 200, spreading the fingers 200 pixels beyond the start distance gives
                // delta 1 and multi 2, so a base scale of 1 becomes 2 and the text size 15.
                // Pinching 200 pixels closer halves it.
                float delta = (getDistance(event) - mBaseDist) / STEP;
                float multi = (float) Math.pow(2, delta);
                mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                // The text size is the scale plus 13, held between 2 and 42.
                float ukuranBaru = mRatio + 13;
                if (ukuranBaru < 2) ukuranBaru = 2;
                if (ukuranBaru > 42) ukuranBaru = 42;
                verse.setTextSize(ukuranBaru);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    int getDistance(MotionEvent event) {
        // The coordinate differences are cut to whole pixels before squaring. Points (0,0) and
        // (30,40) give 50.
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    public static Intent createIntent() {
        return new Intent(App.context, DailyBibleVerseActivityWithBackButton.class);
    }

    /**
     * After the back press finishes this screen, the database is closed and the reader starts with
     * NEW_TASK and CLEAR_TASK. That replaces the existing task, so the reader becomes its only
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        dBHelper.close();
        startActivity(new Intent(DailyBibleVerseActivityWithBackButton.this, IsiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar and status bar take the colour stored under "ThemeColour", or the default
        // colour resource. Color.parseColor throws if the stored string is not a colour it
        // understands.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPrevious:
                // An offset of 1 is treated as the earliest day: the arrow hides instead of
                // stepping, and the stored date stays on the day shown.
                if (tempCount != 1) {
                    // getPreviousDate also moves currentDateOfVerseToChange back one day, so
                    // repeated taps keep stepping from the new date.
                    String previousDate = getPreviousDate(currentDateOfVerseToChange);
                    imgPrevious.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                    String previousDayVerse = getPreviousDayVerse(previousDate);
                    // The verse is replaced only when some text came back; an empty result leaves
                    // the last verse on screen.
                    if (!previousDayVerse.matches("")) {
                        verse.setText(previousDayVerse);
                    }
                } else
                    imgPrevious.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgNext:
                // On the day that matches today's offset, this arrow hides instead of moving past
                // today.
                if (tempCount != finalTodayVerseDiff) {
                    String nextDate = getNextDate(currentDateOfVerseToChange);
                    imgPrevious.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                    // getPreviousDayVerse works for any date, so it also serves the next arrow.
                    String previousDayVerse = getPreviousDayVerse(nextDate);
                    if (!previousDayVerse.matches("")) {
                        verse.setText(previousDayVerse);
                    }
                } else {
                    imgNext.setVisibility(View.INVISIBLE);
                    imgPrevious.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Turns a date string into its day offset from referenceDate, records it in tempCount and the
     * position label, and wraps it into the table's id range as getVerse does. If parsing fails,
     * the wrapped id is 0 and tempCount keeps its old value.
     */
    private String getPreviousDayVerse(String previousDate) {
        long diff = 0;
        try {
            Date date1 = myFormat.parse(referenceDate);
            Date date2 = myFormat.parse(previousDate);
            long diffMilliSeconds = date2.getTime() - date1.getTime();
            diff = Math.round(diffMilliSeconds / (double) TimeUnit.DAYS.toMillis(1));
            tempCount = diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long dailyBibleCount = dBHelper.getDailyBibleCount();
        if (diff < 0) {
            diff = Math.abs(diff);
        }
        while (diff > dailyBibleCount) {
            diff = diff - dailyBibleCount;
        }
        txtVersePosition.setText(tempCount + " / " + finalTodayVerseDiff);
        return getPreviousVerseText(diff);
    }

    /**
     * Reads the daily-verse rows for one wrapped id and builds the same quoted text as getVerse.
     * It also overwrites the book, chapter, verse and ari fields, so sharing and tapping follow
     * the verse now shown.
     */
    private String getPreviousVerseText(long diff) {
        Cursor mCursor = dBHelper.getDailyBibleVersesFromId(diff);
        mCursor.moveToFirst();
        String newVerseText = "";
        while (!mCursor.isAfterLast()) {
            selectedBookId = mCursor.getInt(mCursor.getColumnIndex("book_id"));
            selectedChapterId = mCursor.getInt(mCursor.getColumnIndex("chapter_id"));
            selectedVerseId = mCursor.getInt(mCursor.getColumnIndex("verse_id"));
            ari = Ari.encode(mCursor.getInt(mCursor.getColumnIndex("book_id")), mCursor.getInt(mCursor.getColumnIndex("chapter_id")), mCursor.getInt(mCursor.getColumnIndex("verse_id")));
            String verseText = S.activeVersion.loadVerseText(ari);
            try {
                String cleanText = verseText.replace("@@", "");
                cleanText = cleanText.replace("@9", "");
                cleanText = cleanText.replace("@7", "");
                cleanText = cleanText.replace("@6", "");
                cleanText = cleanText.replace("@5", "");
                newVerseText = "\"" + cleanText + " " + mCursor.getString(mCursor.getColumnIndex("book_name")) + " " + mCursor.getInt(mCursor.getColumnIndex("chapter_id")) + ":" + mCursor.getInt(mCursor.getColumnIndex("verse_id")) + "\"";
            } catch (NullPointerException ex) {
                // verse text not available: keep the previous text
            }
            mCursor.moveToNext();
        }
        mCursor.close();
        return newVerseText;
    }

    /**
     * Subtracting one day through Calendar crosses month and year boundaries, so "01 03" of a year
     * becomes the last day of February. On a parse failure it returns "" and leaves
     * currentDateOfVerseToChange unchanged.
     */
    private String getPreviousDate(String currentDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date strDate = null;
        String selectedDate = "";
        try {
            strDate = dateFormat.parse(currentDate);
            Calendar dt = Calendar.getInstance();
            dt.setTime(strDate);
            dt.add(Calendar.DATE, -1);
            selectedDate = dateFormat.format(dt.getTime());
            Log.d("asd", "selected date : " + selectedDate);
            currentDateOfVerseToChange = selectedDate;

        } catch (Exception e) {
            e.printStackTrace();
            selectedDate = "";
        }
        return selectedDate;
    }


    /**
     * Adds one day the same way, so "31 12" of one year becomes "01 01" of the next. On failure it
     * returns "" and leaves the stored date as it was.
     */
    private String getNextDate(String currentDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date strDate = null;
        String selectedDate = "";
        try {
            strDate = dateFormat.parse(currentDate);
            Calendar dt = Calendar.getInstance();
            dt.setTime(strDate);
            dt.add(Calendar.DATE, 1);
            selectedDate = dateFormat.format(dt.getTime());
            currentDateOfVerseToChange = selectedDate;
            Log.d("asd", "selected date : " + selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
            selectedDate = "";
        }
        return selectedDate;
    }

    /**
     * Every touch that no view handles is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
