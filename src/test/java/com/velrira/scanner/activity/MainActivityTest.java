/*
 * Checks that MainActivity starts SimpleScannerActivity for a result with request code 9002 and
 * puts the reply's "barcode" extra into the code field. The captured request is answered twice.
 * The first reply carries a code. The second carries null data, which must clear the field, show a
 * toast and log a message through ErrorLogger.
 */
package com.velrira.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velrira.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheCodeTheScannerReturnsAndClearsItWhenNoneCame() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView code = activity.findViewById(R.id.et_qr_code);
        activity.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9002, scan.requestCode);
        assertEquals(SimpleScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // 1234 is the result code that SimpleScannerActivity sets together with the "barcode"
        // extra, as its own test asserts.
        shadowOf(activity).receiveResult(scan.intent, 1234, new Intent().putExtra("barcode", "QR-42"));
        assertEquals("QR-42", code.getText().toString());

        shadowOf(activity).receiveResult(scan.intent, 1234, null);
        assertEquals("", code.getText().toString());
        assertEquals("No barcode captured", ShadowToast.getTextOfLatestToast());
        // Robolectric resets ShadowLog between tests, so the first ErrorLogger entry comes from
        // the null reply above.
        assertEquals("No barcode captured, intent data is null", ShadowLog.getLogsForTag("ErrorLogger").get(0).msg);
    }
}
