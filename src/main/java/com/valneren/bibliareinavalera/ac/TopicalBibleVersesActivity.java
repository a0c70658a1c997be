/*
 * Lists topic categories read from DataBaseHelper and, when one is tapped, loads that category's
 * verses from the database. Each row becomes two parallel entries: a display label "book
 * chapter:verse" and an ari int from Ari.encode. Both lists go as intent extras to
 * TopicalBibleVersesDetailActivity, which relies on matching positions. onResume colours the
 * action bar and status bar from the "ThemeColour" value in the "MyPref" preferences.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import java.util.ArrayList;

import yuku.afw.V;
import yuku.alkitab.util.Ari;

public class TopicalBibleVersesActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;
    ListView categories;
    DataBaseHelper dataBaseHelper;
    /**
     * Category names; their positions match the ListView rows, so a click position indexes into
     * this list.
     */
    ArrayList<String> list;
    ArrayList<Integer> ari;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topical_bible_verses);

        categories = findViewById(R.id.categories);

        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menuTopicalBibleVerses));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> navigateUp());

        AdmobUtils.loadBannerAdd(TopicalBibleVersesActivity.this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));

        dataBaseHelper = new DataBaseHelper(this);
        list = new ArrayList<>();
        ari = new ArrayList<>();

        // Replaces the empty list created above with the categories from the database, which also
        // back the adapter.
        list = dataBaseHelper.getTopicalCategory();
        adapter = new ArrayAdapter<>(this, R.layout.topical_item, list);
        categories.setAdapter(adapter);
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> listdata = new ArrayList<>();
                // each category gets its own ari list so positions match listdata
                ari = new ArrayList<>();
                Log.d(TAG, "текст = "+list.get(position));
                try {

                    Cursor cursor = dataBaseHelper.getBookDetailsFromCategory(list.get(position));
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop is
                    // skipped and empty lists are sent on.
                    cursor.moveToFirst();
                    String data;
                    while (!cursor.isAfterLast()){
                        // Example: book_name "Juan", chapter_id 3, verse_id 16 gives the label
                        // "Juan 3:16".
                        data = cursor.getString(cursor.getColumnIndex("book_name"))+" "+cursor.getInt(cursor.getColumnIndex("chapter_id"))+":"
                                +cursor.getInt(cursor.getColumnIndex("verse_id"));
                        listdata.add(data);
                        // Book, chapter and verse are packed into one int. It is appended in the
                        // same iteration as its label, so index i of ari matches index i of
                        // listdata.
                        int ariCode = Ari.encode(cursor.getInt(cursor.getColumnIndex("book_id")),
                                cursor.getInt(cursor.getColumnIndex("chapter_id")),cursor.getInt(cursor.getColumnIndex("verse_id")));
                        ari.add(ariCode);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }catch (Exception e){}
                // Both ArrayLists travel as serializable extras under "listdata" and "aridata",
                // the keys the detail activity reads.
                startActivity(new Intent(TopicalBibleVersesActivity.this,TopicalBibleVersesDetailActivity.class)
                        .putExtra("listdata",listdata).putExtra("aridata",ari));
            }
        });

    }

    public static Intent createIntent() {
        // Built from the application context with no extras; the activity loads its categories
        // itself.
        return new Intent(App.context, TopicalBibleVersesActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Color.parseColor throws on a malformed string. The resource default applies only
            // when the key is absent.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }
    }
}
