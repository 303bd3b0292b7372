/*
 * Logs Audience Network ad callbacks under tags that start with "==". Loads, errors and
 * impressions are logged at debug level, and clicks are ignored; HomeActivity attaches one of
 * these to its banner.
 */
package com.velrira.scanner.activity;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class AdLogger implements AdListener {
    AdLogger() {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("==on loaded", String.valueOf(ad));
    }

    @Override
    public void onError(Ad ad, AdError e) {
        String adText = ad != null ? ad.toString() : null;
        // A null ad or a null error prints as "null" instead of throwing, and an error shows only
        // its numeric code.
        Log.d("==on error", "" + adText + "==" + (e != null ? Integer.valueOf(e.getErrorCode()) : null));
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("==on logging", String.valueOf(ad));
    }
}
