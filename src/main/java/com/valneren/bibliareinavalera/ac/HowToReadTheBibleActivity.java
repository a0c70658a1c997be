/*
 * Static help screen that shows a fixed layout under a toolbar with a back arrow and loads a
 * banner ad. On each resume it tints the action bar and status bar with the theme colour stored in
 * the "MyPref" preferences.
 */
package com.valneren.bibliareinavalera.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.App;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import yuku.afw.V;

public class HowToReadTheBibleActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_how_to_read_the_bible);

    Toolbar toolbar = V.get(this, R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(getResources().getString(R.string.menuHowToReadTheBible));
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    toolbar.setNavigationOnClickListener(view -> navigateUp());
    AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), V.get(this, R.id.layoutAdView));
  }


  /**
   * Builds an explicit intent from the application-wide context, with no extras.
   */
  public static Intent createIntent() {
    return new Intent(App.context, HowToReadTheBibleActivity.class);
  }

  @Override protected void onResume() {
    super.onResume();
    // The colour is read again on every resume, so a value changed while this screen was hidden
    // takes effect. The default colour string resource is used when no colour has been saved.
    SharedPreferences lastColor =
        getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Nothing is
      // tinted when no support action bar is set.
      actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
          lastColor.getString("ThemeColour",
              getResources().getString(R.string.default_theme_color)))));
      getWindow().setStatusBarColor(Color.parseColor(
          lastColor.getString("ThemeColour",
              getResources().getString(R.string.default_theme_color))));
    }
  }
}
