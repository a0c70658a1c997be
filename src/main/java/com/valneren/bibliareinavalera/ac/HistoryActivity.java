/*
 * Shows the reading history kept in the "History" preferences as a newest-first list, opens the
 * reader at a tapped entry, and lets the user reset the history after a confirmation dialog.
 * fillData stores the preferences object in a shared field and builds the adapter, and both click
 * listeners read that same field, so fillData must run before either listener can fire. onResume
 * repaints the action bar and status bar from the stored theme colour.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yuku.afw.V;

public class HistoryActivity extends BaseActivity {
  private ListView history;
  SharedPreferences sharedPreferences;
  ArrayAdapter<String> adapter;
  ImageButton clearHistory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);

    history = findViewById(R.id.history);
    Toolbar toolbar = V.get(this, R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(getResources().getString(R.string.menuHistory));
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    toolbar.setNavigationOnClickListener(view -> navigateUp());
    // Runs before any listener is attached, because both listeners read sharedPreferences, which
    // only fillData assigns.
    fillData();
    history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is shown reversed, so position counts back from history_count: with
        // history_count 3, position 0 maps to entry 3 and position 2 to entry 1. A missing
        // history_ari_ key yields 0.
        int historyId = sharedPreferences.getInt("history_count", 0) - position;
        int ari = sharedPreferences.getInt("history_ari_" + historyId, 0);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so the
        // reader starts as the only screen of a fresh task.
        startActivity(IsiActivity.createIntent(ari).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      }
    });
    clearHistory = V.get(this, R.id.menuClearHistory);
    clearHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is offered only when the counter is positive; otherwise a toast reports that
        // there is nothing to delete.
        if (sharedPreferences.getInt("history_count", 0) > 0) {
          new MaterialDialog.Builder(HistoryActivity.this)
              .title(getResources().getString(R.string.app_name)).theme(Theme.LIGHT)
              .content(getResources().getString(R.string.delete_history))
              .positiveText(getResources().getString(R.string.delete))
              .negativeText(getResources().getString(R.string.cancel))
              .callback(new MaterialDialog.ButtonCallback() {
                @Override public void onPositive(MaterialDialog dialog) {
                  // Only the counter is reset, and the stored entry keys stay. fillData then
                  // rebuilds the list, reading indices up to 0.
                  sharedPreferences.edit().putInt("history_count",0).apply();
                  fillData();
                }
              }).show();
        } else {
          Toast.makeText(HistoryActivity.this, getResources().getString(R.string.no_history_found_for_delete), Toast.LENGTH_SHORT).show();
        }

      }
    });
    AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), V.get(this, R.id.layoutAdView));
  }

  private void fillData() {
    List<String> data = new ArrayList<>();
    // The preferences object is kept in the field so the click listeners reuse it.
    sharedPreferences = getSharedPreferences("History", MODE_PRIVATE);
    int numberOfItem = sharedPreferences.getInt("history_count", 0);
    // Indices run from 0 to history_count inclusive, so a count of 2 reads history_0, history_1
    // and history_2.
    for (int i = 0; i < numberOfItem + 1; i++) {
      // Missing keys come back as "empty" and are skipped, as is any entry stored with that exact
      // text.
      String title = sharedPreferences.getString("history_" + i, "empty");
      if (!title.equals("empty")) {
        data.add(title);
      }
    }
    // Entries are read lowest index first, and reversing puts the highest index at the top, which
    // the click handler's count-minus-position mapping relies on.
    Collections.reverse(data);
    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
    history.setAdapter(adapter);
  }

  /**
   * Builds an explicit intent from the application-wide context, carrying no extras.
   */
  public static Intent createIntent() {
    return new Intent(App.context, HistoryActivity.class);
  }

  @Override protected void onResume() {
    super.onResume();
    // The colour is read again on every resume, so a value saved while this screen was hidden is
    // applied when it returns.
    SharedPreferences lastColor =
        getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      // Color.parseColor throws IllegalArgumentException if the stored or default string is not a
      // valid colour. The same value tints both the action bar and the status bar.
      actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
          lastColor.getString("ThemeColour",
              getResources().getString(R.string.default_theme_color)))));
      getWindow().setStatusBarColor(Color.parseColor(
          lastColor.getString("ThemeColour",
              getResources().getString(R.string.default_theme_color))));
    }
  }
}
