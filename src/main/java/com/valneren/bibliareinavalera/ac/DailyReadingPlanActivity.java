/*
 * Shows one chapter a day as a list of verse texts. It picks a random book and chapter the first
 * time the screen opens on a given calendar day and stores the choice in preferences, with keys
 * suffixed by that day's date. Later opens on the same day read the stored book and chapter back,
 * so the chapter stays fixed until the date string changes. Tapping a list row opens the reader at
 * that verse of the stored chapter, and the title shows the book's short name and chapter number
 * from the same keys.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import yuku.afw.V;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

public class DailyReadingPlanActivity extends BaseActivity {

    private ListView chapter;
    private TextView title;
    ArrayAdapter<String> adapter;
    ArrayList<String> verses = new ArrayList<String>();
    /**
     * Holds the per-day flag, book id and chapter id. Each key is a fixed prefix followed by the
     * date in "MM/dd/yyyy", so each day's entries are separate.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reading_plan_activity);
        chapter = findViewById(R.id.chapter);
        title = findViewById(R.id.title);
        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menuDailyReadingPlan));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> {
            navigateUp();
        });
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The day's flag is set only by getRandomChapter, so its presence means a book and chapter
        // were already saved for today.
        if (sharedPreferences.getBoolean("chapter" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), false)) {
            verses = getChapterByNumber(sharedPreferences.getInt("book_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 0),
                    sharedPreferences.getInt("chapter_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 0));
            adapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, verses);
            chapter.setAdapter(adapter);
            Log.d("TAG", "not random");
        } else {
            verses = getRandomChapter();
            adapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, verses);
            chapter.setAdapter(adapter);
            Log.d("TAG", "random");
        }
        chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is zero-based, so row 0 opens verse 1. Missing book or chapter
                // keys fall back to 1 here, but to 0 in onCreate and the title.
                int ari = Ari.encode(sharedPreferences.getInt("book_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 1),
                        sharedPreferences.getInt("chapter_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 1), i + 1);
                // NEW_TASK with CLEAR_TASK starts the reader in a fresh task, leaving no way back
                // to this list.
                startActivity(IsiActivity.createIntent(ari).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        // The stored values are already readable on a first open, because apply updates the
        // in-memory preferences before it writes them to disk.
        title.setText(S.activeVersion.getBook(sharedPreferences.getInt("book_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 0)).shortName + " " + sharedPreferences.getInt("chapter_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), 0));
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));

    }

    private ArrayList<String> getRandomChapter() {
        // The book id is drawn from 0 up to getMaxBookIdPlusOne minus 1, and the chapter from 1 to
        // that book's chapter_count.
        Book randomBook = S.activeVersion.getBook(new Random().nextInt(S.activeVersion.getMaxBookIdPlusOne()));
        int randomChapterNumber = new Random().nextInt(randomBook.chapter_count) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each apply commits the edits made so far, so the flag, chapter and book are all saved
        // for today's date.
        editor.putBoolean("chapter" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), true).apply();
        editor.putInt("chapter_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), randomChapterNumber).apply();
        editor.putInt("book_id" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), randomBook.bookId).apply();
        Log.d("TAG", "randomBook=" + randomBook + " randomChapterNumber=" + randomChapterNumber);
        return getChapterByNumber(randomBook.bookId, randomChapterNumber);
    }

    /**
     * Collects the verse texts of chapter number in book bookId, from verse 1 upward. It stops
     * when loadVerseText returns null or any call throws, so a book id that getBook cannot resolve
     * gives an empty list.
     */
    private ArrayList<String> getChapterByNumber(int bookId, int number) {
        ArrayList<String> list = new ArrayList<String>();
        Book book = S.activeVersion.getBook(bookId);
        String text = "";
        int verseNumber = 1;
        // load verses one by one until a verse is missing
        while (!text.equals("stop")) {
            try {
                int ari = Ari.encode(book.bookId, number, verseNumber);
                text = S.activeVersion.loadVerseText(ari);
                if (text != null) {
                    try {
                        text = text.replace("@@", "");
                        text = text.replace("@9", "");
                        text = text.replace("@7", "");
                        text = text.replace("@6", "");
                        text = text.replace("@5", "");
                    } catch (NullPointerException ex) {

                    }
                    list.add(text);
                    // The verse number moves on only after a verse is added, so the list holds the
                    // verses from 1 up to the first missing one, in order.
                    verseNumber++;
                    Log.d("TAG", "i=" + verseNumber);
                } else {
                    text = "stop";
                }
            } catch (Exception e) {
                e.printStackTrace();
                text = "stop";
            }
        }
        return list;
    }

    public static Intent createIntent() {
        return new Intent(App.context, DailyReadingPlanActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));

        }
    }
}
