/*
 * Shows the bundled privacy policy page in a WebView under a toolbar with a back arrow, plus a
 * banner ad. A progress dialog is shown when loading starts and is dismissed once a page finishes.
 * Each time the screen resumes, the action bar and status bar are recoloured from the saved theme
 * colour.
 */
package com.valneren.bibliareinavalera.ac;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;

import yuku.afw.V;

public class PrivacyPolicyActivity extends BaseActivity {

    WebView webviewPolicy;
    ProgressDialog progressDialog;
    /**
     * Points at an HTML file packaged in the app's assets, so no network is needed for the page
     * itself.
     */
    String StrPrivacyPolicyUrl = "file:///android_asset/privacypolicy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupUI();
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme colour is read on every resume so a colour changed elsewhere is applied when
        // returning here. Color.parseColor throws IllegalArgumentException if the stored string is
        // not a valid colour.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        // Both the action bar and the status bar are recoloured only when an action bar exists,
        // which setupUI provides via setSupportActionBar.
        if (actionBar != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
            actionBar.setBackgroundDrawable(colorDrawable);
            getWindow().setStatusBarColor(Color.parseColor(preferences.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));
        }

    }

    private void setupUI() {
        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.privacy));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The back arrow calls navigateUp from the base activity rather than finishing directly.
        toolbar.setNavigationOnClickListener(view -> {
            navigateUp();
        });

        webviewPolicy = findViewById(R.id.webviewPolicy);
        loadUrlinWEBView();
    }

    private void loadUrlinWEBView() {
        webviewPolicy.getSettings().setJavaScriptEnabled(true);
        webviewPolicy.loadUrl(StrPrivacyPolicyUrl);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        webviewPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // onPageFinished can fire more than once, so the dialog is dismissed only if
                    // it is still there and showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Dropping the reference means any later onPageFinished call finds null
                        // and does nothing.
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }
}
