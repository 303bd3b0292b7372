/*
 * Home screen with a banner ad and two entries, QR code and barcode, and both entries start
 * SimpleScannerActivity without asking for a result. onCreate sets the layout, then creates,
 * attaches and loads the banner, then wires the clicks. onDestroy destroys the banner if one was
 * made. Click targets are found through an id-to-view cache that is built on first use.
 */
package com.velrira.scanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.velrira.scanner.R;

import java.util.HashMap;

public final class HomeActivity extends com.velrira.scanner.activity.BaseActivity {
    private HashMap viewCache;
    private com.facebook.ads.AdView bannerAdView;

    @Override
    public View findCachedView(int i) {
        // Memoizes findViewById per id. A null lookup is stored, but get then returns null, so
        // that id is looked up again on the next call.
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

    public final void bindScanClicks() {
        findCachedView(R.id.tv_qrcode).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openScanner();
            }
        });
        findCachedView(R.id.tv_barcode).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openScanner();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        loadBannerAd();
        bindScanClicks();
    }

    @Override
    protected void onDestroy() {
        // Null if loadBannerAd never ran; destroy releases the ad view before the activity
        // finishes.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    public final void openScanner() {
        Intent intent = new Intent(this, SimpleScannerActivity.class);
        startActivity(intent);
    }

    public final void loadBannerAd() {
        // Built in code with the placement id from AdConfig and a 50dp banner height, then added
        // to banner_container before loadAd is called.
        bannerAdView = new com.facebook.ads.AdView(this, com.velrira.scanner.AdConfig.AdUnitIds.getPlacementId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(bannerAdView);
        AdView adView = bannerAdView;
        if (adView != null) {
            adView.loadAd();
        }

        adView = bannerAdView;
        if (adView != null) {
            adView.setAdListener(new AdLogger());
        }
    }
}
