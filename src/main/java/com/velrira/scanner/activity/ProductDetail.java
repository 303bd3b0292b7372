/*
 * Shows a Google search for a scanned code in a JavaScript-enabled WebView, on a screen with a
 * toolbar and a navigation drawer. onCreate sets the layout and toolbar, builds the drawer in
 * setupDrawer, then configures the web view and loads a search URL made from the "code" extra.
 * PageWebViewClient keeps followed links inside the web view. It shows the progress bar when a
 * link is followed and hides it when a page finishes. The back key steps back through web history
 * before any default handling, and the toolbar's home item goes to the drawer toggle.
 */
package com.velrira.scanner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrira.scanner.R;

import java.util.HashMap;

public final class ProductDetail extends com.velrira.scanner.activity.BaseActivity {
    private HashMap viewCache;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View findCachedView(int i) {
        // Id-to-view cache built on first use. A null lookup is stored but reads back as null, so
        // that id is looked up again.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
            return view;
        } else {
            return view;
        }
    }

    /**
     * Lets PageWebViewClient reach the bar; it is null before onCreate binds it.
     */
    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Runs after drawerLayout and the support action bar are set, because setupDrawer uses
        // both.
        setupDrawer();
        webView = (WebView) findViewById(R.id.web_view);
        if (webView != null) {
            webView.setWebViewClient(new PageWebViewClient());
        }

        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
            }
        }

        Intent intent = getIntent();
        // With no extras, no page is loaded.
        if ((intent.getExtras() != null)) {
            intent = getIntent();
            // Uri.encode percent-escapes the code so that spaces or & stay inside the q parameter,
            // e.g. "12 34" becomes q=12%2034.
            String searchURL = "https://www.google.com/search?q=" + Uri.encode(intent.getExtras().getString("code"));
            if ((webView != null)) {
                webView.loadUrl(searchURL);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the web view has history to return to; otherwise it falls to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView view = webView;
            if (view.canGoBack()) {
                if ((webView != null)) {
                    webView.goBack();
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActionBarDrawerToggle toggle = drawerToggle;
        // The toggle consumes the home item to open or close the drawer, and other items go to the
        // superclass.
        return toggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    public final void setupDrawer() {
        // The two strings describe the drawer's open and close actions for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        DrawerLayout layout = drawerLayout;
        if ((layout != null)) {
            layout.addDrawerListener(drawerToggle);
        }

        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            // Matches the indicator to whether the drawer is open right now.
            toggle.syncState();
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if ((actionBar != null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        navigationView = (NavigationView) findViewById(R.id.nv);
        NavigationView nav = navigationView;
        if (nav != null) {
            nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public final boolean onNavigationItemSelected(MenuItem item) {
                    // latest_app opens the store page for getAppId and rate_us opens this app's
                    // own page. more_apps opens the developer page, and share sends a store link
                    // through a chooser. Unmatched items also return true, so they count as
                    // handled.
                    switch (item.getItemId()) {
                        case R.id.latest_app: {
                            openPlayStore(getAppId());
                            return true;
                        }
                        case R.id.more_apps: {
                            openDeveloperPage();
                            return true;
                        }
                        case R.id.rate_us: {
                            openPlayStore(getPackageName());
                            return true;
                        }
                        case R.id.share: {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction("android.intent.action.SEND");
                            String shareMessage = "Best QR & BarCode Scanner App. Download Now https://play.google.com/store/apps/details?id=" + getPackageName();
                            sendIntent.putExtra("android.intent.extra.TEXT", shareMessage);
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Share Via"));
                            return true;
                        }
                    }
                    return true;
                }
            });
        }
    }

    // Keeps navigation inside the web view and shows the progress bar while a page loads.
    public final class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ProgressBar bar = getProgressBar();
            if ((bar != null)) {
                bar.setVisibility(View.VISIBLE);
            }

            // Loading the URL in this same view and returning true keeps every followed link
            // inside the app instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ProgressBar bar = getProgressBar();
            if ((bar != null)) {
                // Hides the bar when any page finishes, including the first search page.
                bar.setVisibility(View.GONE);
            }

        }

    }
}
