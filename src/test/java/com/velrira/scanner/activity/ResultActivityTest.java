/*
 * Checks ResultActivity, which is started with a "barcode" extra. It must show the code, log an
 * analytics event and a hash of the package signature, and share the code through a chooser from
 * both share views. Both search views must pass the field's current text to ProductDetail. The
 * FirebaseAnalytics class used here writes each event to the log under its own tag, so the tests
 * match event names and bundle contents through ShadowLog.
 */
package com.velrira.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import com.velrira.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Builds the activity with the extra and runs its full lifecycle, so each test starts from a
     * fresh screen showing the same code.
     */
    private static ResultActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("barcode", "4006381333931");
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCodeAndLogsItWithTheSigningHash() {
        // The signature must be set before start, because the hash asserted below is computed from
        // it while the activity is being set up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.velrira.scanner").signatures = new Signature[]{new Signature("cafe")};
        ResultActivity activity = start();
        assertEquals("4006381333931", ((TextView) activity.findViewById(R.id.et_qr_code)).getText().toString());
        // The code is matched anywhere inside the printed bundle, so the assertion does not depend
        // on the order of the bundle's entries.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.matches("scannedcode .*code=4006381333931.*"));
        assertEquals("rDw03TtNHFIkXY5crUKYe1Anyj0=\n", ShadowLog.getLogsForTag("hash key").get(0).msg);
    }

    @Test
    public void sharesTheCodeAndSearchesTheShownText() {
        ResultActivity activity = start();
        for (int id : new int[]{R.id.tv_share, R.id.iv_share}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
            assertEquals("4006381333931", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
        // Each share click logs one event. Filtering on the "share " prefix leaves out the
        // "scannedcode" event logged at start, giving 2 for the two clicks.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("share ")).count());

        TextView code = activity.findViewById(R.id.et_qr_code);
        // The field is edited so that the search intents prove they carry the shown text, not the
        // original extra.
        code.setText("edited 42");
        for (int id : new int[]{R.id.tv_search, R.id.iv_search}) {
            activity.findViewById(id).performClick();
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductDetail.class.getName(), search.getComponent().getClassName());
            assertEquals("edited 42", search.getStringExtra("code"));
        }
        // With the field empty, a search click must start nothing at all.
        code.setText("");
        activity.findViewById(R.id.tv_search).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
