/*
 * Drives SimpleScannerActivity through every camera-permission path and one full scan. Before each
 * test, a back-facing camera is registered with ShadowCamera so the scanner view has a camera to
 * open. The granted test waits for the camera, which is opened off the main thread. It then feeds
 * in a built preview frame holding a QR code and checks the toast, the analytics log, the started
 * ResultActivity, the returned result and the restart of the preview. The other tests answer the
 * permission request through answer() and check the dialogs and intents that follow. Helpers read
 * the scanner library's private fields by reflection, so they depend on its field names.
 */
package com.velrira.scanner.activity;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrira.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class SimpleScannerActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void registerBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers the camera as id 0. ShadowCamera keeps what is added, so the scanner's camera
        // lookup finds one camera.
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void withPermissionDecodesAFrameOpensTheResultAndResumesThePreview() throws Exception {
        shadowOf(application).grantPermissions(CAMERA);
        ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
        SimpleScannerActivity activity = controller.get();
        // With the permission already granted, the activity must not ask for it.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        ZXingScannerView scanner = scannerView(activity);
        Camera camera = awaitCamera(scanner);
        // The frame below reaches the scanner only through a preview callback, and
        // showCameraPreview is what installs that callback on the camera.
        ReflectionHelpers.<CameraPreview>getField(scanner, "mPreview").showCameraPreview();
        // The frame is sized to the camera's preview size, matching what the decoder expects from
        // each frame.
        shadowOf(camera).invokePreviewCallback(frameWithCode("4006381333931", camera.getParameters().getPreviewSize()));
        ShadowLooper.idleMainLooper();

        assertEquals("Contents = 4006381333931, Format = QR_CODE", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.matches("scanningcode .*code=4006381333931.*"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4006381333931", started.getStringExtra("barcode"));
        // Besides opening the result screen, the activity must also return the code to its caller
        // with result code 1234.
        assertEquals(1234, shadowOf(activity).getResultCode());
        assertEquals("4006381333931", shadowOf(activity).getResultIntent().getStringExtra("barcode"));

        // Previewing stops after a decode, and the activity restarts it after a delay. Two seconds
        // of looper time cover that delay.
        assertFalse(shadowOf(camera).isPreviewing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(camera).isPreviewing());

        controller.pause();
        // Pausing must release the camera so that other apps can open it.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void requestsTheCameraAndStartsItOnceGranted() {
        ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
        SimpleScannerActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the activity asks for CAMERA alone, with request code 1212.
        assertEquals(1212, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // Pausing, answering and then resuming follows the system's own order: the permission
        // dialog pauses the activity, and the answer arrives before onResume.
        controller.pause();
        shadowOf(application).grantPermissions(CAMERA);
        answer(activity, 0);
        controller.resume();
        assertNotNull(awaitCamera(scannerView(activity)));
    }

    @Test
    public void denialWithRationaleAsksAgainOnOkOnly() {
        // With rationale on, a denial must show the explanatory dialog instead of the settings
        // dialog.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
        SimpleScannerActivity activity = controller.get();
        controller.pause();
        answer(activity, -1);
        controller.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Even after resuming and a second of looper time, a denial must leave the camera
        // unopened.
        assertNull(ReflectionHelpers.getField(scannerView(activity), "mCameraWrapper"));

        AlertDialog dialog = latestDialog("You need permission to access this feature. Please allow access for the same.");
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The negative button must not ask again, so the last request is still the same object.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1212, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void denialWithoutRationaleOffersTheAppSettings() {
        // Rationale is left at its default of false here, so a denial leads to the settings
        // dialog.
        SimpleScannerActivity activity = Robolectric.setupActivity(SimpleScannerActivity.class);
        answer(activity, -1);
        // Clears intents started earlier, so the next intent popped is the one the dialog's button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        click(latestDialog("Go to settings and enable permissions for the App"), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.velrira.scanner", settings.getDataString());
        // The mask checks only that FLAG_ACTIVITY_NEW_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Delivers the answer to the pending CAMERA request the way the system does. */
    private static void answer(Activity activity, int result) {
        // These extras are the ones Activity reads when the system delivers a permission answer. A
        // result of 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Calling the hidden dispatch method with request code 1212 routes the answer to
        // onRequestPermissionsResult, just as a real answer would arrive.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 1212), ClassParameter.from(Intent.class, data));
    }

    private static AlertDialog latestDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message picks which dialog is expected, so showing the wrong one fails here rather
        // than at the button click.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog delivers button clicks through its handler, so the looper is idled to run
        // the click listener before returning.
        ShadowLooper.idleMainLooper();
    }

    private static ZXingScannerView scannerView(Activity activity) {
        // The scanner view is expected to be the first child of content_frame.
        return (ZXingScannerView) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
    }

    /** The scanner opens the camera on a background thread and hands it to the main thread. */
    private static Camera awaitCamera(ZXingScannerView scanner) {
        // This allows up to 200 rounds. Each round advances 10 ms of looper time to deliver the
        // camera handoff and sleeps 10 ms of real time so the background thread can run.
        for (int i = 0; i < 200; i++) {
            CameraWrapper wrapper = ReflectionHelpers.getField(scanner, "mCameraWrapper");
            if (wrapper != null) {
                return wrapper.mCamera;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A null result means no camera arrived within the limit.
        return null;
    }

    /** An NV21 frame of the preview's size whose Y plane holds a QR code, centred. */
    private static byte[] frameWithCode(String text, Camera.Size size) throws Exception {
        // The code is half the shorter side and centred. For a 640x480 preview: side 240, left
        // 200, top 120, and the frame is 640*480*3/2 = 460800 bytes.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-resolution Y plane followed by interleaved chroma at quarter
        // resolution, which gives 3/2 bytes per pixel. Filling everything with 255 makes the Y
        // plane white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules become 0 in the Y plane, at row-major index (top+y)*width +
                    // left+x. The chroma bytes are left untouched.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
