/*
 * Shows the verse labels passed in by TopicalBibleVersesActivity, reusing its layout and toolbar
 * setup. The "listdata" and "aridata" extras are parallel lists, so a tapped row's position
 * selects its ari. That ari opens IsiActivity at the chosen verse. The new task starts with a
 * cleared back stack. onResume applies the stored theme colour to the action bar and status bar.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import java.util.ArrayList;

import yuku.afw.V;

public class TopicalBibleVersesDetailActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;
    ListView categories;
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

        AdmobUtils.loadBannerAdd(TopicalBibleVersesDetailActivity.this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));

        // Row i of this list must correspond to entry i of ari below; the caller appends both in
        // the same loop.
        list = getIntent().getStringArrayListExtra("listdata");
        ari = getIntent().getIntegerArrayListExtra("aridata");
        adapter = new ArrayAdapter<>(this, R.layout.topical_item, list);
        categories.setAdapter(adapter);
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // NEW_TASK with CLEAR_TASK discards the existing task, so Back from IsiActivity
                // does not return to the topical screens.
                startActivity(IsiActivity.createIntent(ari.get(position)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

    }

    public static Intent createIntent() {
        // Carries no "listdata" or "aridata" extras, which onCreate reads to fill the list.
        return new Intent(App.context, TopicalBibleVersesDetailActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Same colour lookup as in TopicalBibleVersesActivity; a malformed stored value makes
            // parseColor throw.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }
    }
}
