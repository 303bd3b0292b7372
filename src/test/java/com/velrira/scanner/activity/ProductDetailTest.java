/*
 * Checks ProductDetail's web view. It loads a search for the "code" extra with JavaScript enabled,
 * and its WebViewClient hides the progress bar when a page finishes and shows it again when it
 * takes over a link. The back key must step back through the web history instead of closing the
 * screen.
 */
package com.velrira.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrira.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Test
    public void searchesTheCodeShowsProgressOnLinksAndGoesBackInHistory() {
        // The code contains a space and an ampersand. The expected URL shows them as %20 and %26,
        // proving the code is percent-encoded instead of being sent raw, where the ampersand would
        // split the query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class).putExtra("code", "12 34&x");
        ProductDetail activity = Robolectric.buildActivity(ProductDetail.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        ProgressBar progress = activity.findViewById(R.id.progressBar1);
        assertEquals("https://www.google.com/search?q=12%2034%26x", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView loads nothing, so the client's callbacks are invoked directly to
        // stand for a page finishing and a link being tapped.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        // Returning true means the app handles the navigation itself: it shows progress and loads
        // the URL in the same view, as the next two assertions confirm.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/item"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("https://example.com/item", shadowOf(web).getLastLoadedUrl());

        // Once the history reports a page to go back to, the back key must be consumed with
        // exactly one goBack call.
        shadowOf(web).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
