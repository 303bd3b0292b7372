/*
 * Checks HomeActivity's banner and its two entries into the scanner. The AdView used here answers
 * loadAd through a post to the main looper. Its "==on loaded" and "==on logging" entries therefore
 * appear only after the looper is idled, and a screen destroyed before that point must not log a
 * load. The last test clicks each entry in turn and pops one started intent per click.
 */
package com.velrira.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.velrira.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsBannerAndLogsWhatTheAdNetworkAnswers() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Runs the posted ad answer, which calls onAdLoaded and then onLoggingImpression once
        // each.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("==on loaded").size());
        assertEquals(1, ShadowLog.getLogsForTag("==on logging").size());
    }

    @Test
    public void bannerIsDestroyedWithTheScreen() {
        // The destroy comes before any idling, so destroy clears the listener first and the
        // pending answer finds no one to call.
        Robolectric.buildActivity(HomeActivity.class).create().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowLog.getLogsForTag("==on loaded").size());
    }

    @Test
    public void bothEntriesOpenTheScanner() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        for (int id : new int[]{R.id.tv_qrcode, R.id.tv_barcode}) {
            activity.findViewById(id).performClick();
            assertEquals(SimpleScannerActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
