/*
 * Checks the navigation drawer that ResultActivity and ProductDetail share through BaseActivity.
 * The home button must open the drawer, and its share, latest-app, more-apps and rate-us items
 * must start the expected intents. checkDrawer first pumps the drawer's slide until it reports
 * open. It then triggers each menu item and pops the started intents from the activity's shadow in
 * the same order. Store links are checked twice: first with only an https viewer installed, then
 * with a market viewer added, and the expected link prefix changes between the two.
 */
package com.velrira.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.velrira.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The same application is used to turn on activity checking and to install the fake viewer
     * apps, so both settings apply to every activity under test.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void resultScreenDrawer() throws Exception {
        checkDrawer(Robolectric.setupActivity(ResultActivity.class));
    }

    @Test
    public void productDetailDrawer() throws Exception {
        checkDrawer(Robolectric.setupActivity(ProductDetail.class));
    }

    private void checkDrawer(BaseActivity activity) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.dl_main);
        // A RoboMenuItem with android.R.id.home stands for a tap on the toolbar's up button, which
        // is what opens the drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Each pass advances 16 ms of looper time, so the drawer has at most 1.6 s of simulated
        // time to open. computeScroll is called by hand because no drawing pass runs to advance
        // the slide.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nv)).getMenu();
        menu.performIdentifierAction(R.id.share, 0);
        // getNextStartedActivity removes the intent it returns, so each assertion below reads the
        // intent from the item that was just triggered.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Best QR & BarCode Scanner App. Download Now https://play.google.com/store/apps/details?id=com.velrira.scanner",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, startActivity throws ActivityNotFoundException when no
        // installed activity resolves the intent. This makes the link the app picks depend on
        // which viewers have been installed.
        shadowOf(application).checkActivities(true);
        installViewerOf("https");
        assertStoreLinks(activity, menu, "https://play.google.com/store/apps/");
        // From here both viewers are installed, and the app is expected to prefer market links
        // whenever something can open them.
        installViewerOf("market");
        assertStoreLinks(activity, menu, "market://");
    }

    private void assertStoreLinks(BaseActivity activity, Menu menu, String prefix) {
        menu.performIdentifierAction(R.id.latest_app, 0);
        // The latest-app link uses the activity's own getAppId, while rate-us further down always
        // points at this app's package.
        assertEquals(prefix + "details?id=" + activity.getAppId(), shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.more_apps, 0);
        assertEquals(prefix + "developer?id=Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.rate_us, 0);
        assertEquals(prefix + "details?id=com.velrira.scanner", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Installs an app that views links of the scheme: a browser for https, a store app for market. */
    private void installViewerOf(String scheme) throws Exception {
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        ComponentName viewer = new ComponentName("com.example." + scheme, "com.example.Viewer");
        // addActivityIfNotPresent keeps the second call for the same scheme from registering the
        // component twice.
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity match only filters that declare
        // CATEGORY_DEFAULT, so without it the viewer would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(viewer, filter);
    }
}
