/*
 * Shows the code passed in the "barcode" extra with share and search actions, on a screen with a
 * navigation drawer. onCreate stores the drawer layout in DrawerHolder and sets the toolbar.
 * setupDrawer then reads that layout back and stores the new toggle and the navigation view there,
 * and onOptionsItemSelected later reads the toggle from DrawerHolder. Sharing sends the scanned
 * code through a chooser and logs an analytics event. Searching opens ProductDetail with the
 * displayed text. Each onCreate ends by logging digests of the package's signing certificates.
 */
package com.velrira.scanner.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.scanner.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class ResultActivity extends com.velrira.scanner.activity.BaseActivity {
    private HashMap viewCache;
    public TextView codeView;
    public TextView shareLabel;
    public ImageView shareIcon;
    /**
     * Starts empty and is replaced only when the intent has extras; getStringExtra gives null if
     * those extras lack "barcode".
     */
    private String scannedCode = "";

    /**
     * Logs the "share" event right after starting the chooser, so it counts taps on share whether
     * or not a target is then picked.
     */
    public final void shareText(String text) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "Scanned Code ");
        intent.putExtra("android.intent.extra.TEXT", text);
        startActivity(Intent.createChooser(intent, "Share via"));
        Bundle param = new Bundle();
        param.putString("share_click", "share click");
        getAnalytics().logEvent("share", param);
    }

    @Override
    public View findCachedView(int i) {
        // Same id-to-view cache built on first use; a null lookup is stored but is looked up again
        // on the next call.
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

    public final String getScannedCode() {
        return scannedCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
        // Has to come before setupDrawer, which builds its toggle from the layout stored here.
        DrawerHolder.setDrawerLayout((DrawerLayout) findViewById(R.id.dl_main));
        // The toolbar must be the support action bar before setupDrawer asks that bar to show the
        // up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        setupDrawer();
        onSetupComplete();
        codeView = (TextView) findViewById(R.id.et_qr_code);
        shareLabel = (TextView) findViewById(R.id.tv_share);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        // Search views are wired even without extras; openProductDetail itself returns early on
        // empty text.
        bindSearchClicks();
        Intent intent = getIntent();
        if ((intent.getExtras() != null)) {
            scannedCode = getIntent().getStringExtra("barcode");
            codeView.setText(scannedCode);
            // Both share views call getScannedCode at tap time, so they send the value set just
            // above.
            shareLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    shareText(getScannedCode());
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    shareText(getScannedCode());
                }
            });
            Bundle params = new Bundle();
            // The event's code is read back from the view, so it is the same text the user sees.
            params.putString("code", codeView.getText().toString());
            params.putString("content_type", "Scan_Code");
            params.putString("from", "Result_Page");
            getAnalytics().logEvent("scannedcode", params);
        }

        // Runs whether or not a code arrived.
        logSigningHash();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle comes from DrawerHolder, so setupDrawer must have stored it before a menu
        // item is picked.
        ActionBarDrawerToggle toggle = DrawerHolder.getActionBarToggle();
        return toggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package;
     * GET_SIGNATURES is needed for signatures to be filled. Every failure is only
     * logged.
     */
    public final void logSigningHash() {
        try {
            // The package name is given literally; if no installed package has that name,
            // NameNotFoundException lands in the first catch.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo("com.velrira.scanner", PackageManager.GET_SIGNATURES);
            // Each certificate gets its own MessageDigest, so digests never mix.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a newline; a 20-byte digest
                // gives 28 characters before it.
                byte[] hash = Base64.encode(md.digest(), Base64.DEFAULT);
                Log.e("hash key", new String(hash, java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            // Any other failure, such as a null signatures array, is logged here too.
            Log.e("exception", e.toString());
        }

    }

    public final void bindSearchClicks() {
        findCachedView(R.id.iv_search).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openProductDetail();
            }
        });
        findCachedView(R.id.tv_search).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openProductDetail();
            }
        });
    }

    public final void openProductDetail() {
        TextView codeText = codeView;
        // Empty text means there is no code to search for, so no screen opens.
        if (TextUtils.isEmpty(codeText.getText().toString())) {
            return;
        }
        Intent intent = new Intent(this, ProductDetail.class);
        codeText = codeView;

        String code = codeText.getText().toString();
        // ProductDetail builds its search URL from this "code" extra.
        intent.putExtra("code", code);
        startActivity(intent);
    }

    public final void onSetupComplete() {

    }

    public final void setupDrawer() {
        // The toggle is made from the layout that DrawerHolder holds, which onCreate set just
        // before.
        DrawerHolder.setActionBarToggle(new ActionBarDrawerToggle(this, DrawerHolder.getDrawerLayout(), R.string.Open, R.string.Close));
        DrawerLayout layout = DrawerHolder.getDrawerLayout();
        ActionBarDrawerToggle toggle;
        if ((layout != null)) {
            toggle = DrawerHolder.getActionBarToggle();
            // As a listener, the toggle follows the drawer's slide and open state.
            layout.addDrawerListener(toggle);
        }

        toggle = DrawerHolder.getActionBarToggle();
        if (toggle != null) {
            // Syncs the indicator with the drawer's current state.
            toggle.syncState();
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if ((actionBar != null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DrawerHolder.setNavigationView((NavigationView) findViewById(R.id.nv));
        NavigationView navigationView = DrawerHolder.getNavigationView();
        if ((navigationView != null)) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public final boolean onNavigationItemSelected(MenuItem item) {
                    // Same menu handling as in ProductDetail: store pages, the developer page or a
                    // share chooser, with unmatched items still reported as handled.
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
}
