/*
 * Runs the manifest's launcher activity end to end and prints its visible text, followed by any
 * banner answers that were logged. The launcher class comes from the package manager's launch
 * intent, and the activity is built and set up with that same intent. The main looper is then
 * drained so that posted work has run before anything is printed. print walks the decor view tree
 * depth-first.
 */
package com.velrira.scanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app (README): plays the host's part only, launching the manifest's launcher activity
 * under Robolectric and printing what its screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velrira.scanner");
        // Class.forName needs the launcher class on the test classpath, and asSubclass throws
        // ClassCastException if the launcher component named in the manifest is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The banner answers through a post to the main looper, so without this idle the "==on"
        // log entries read below would not exist yet.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + launcher.getSimpleName() + ", showing:");
        print(activity.getWindow().getDecorView());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("==on")) {
                System.out.println("  banner answered: " + item.tag + " " + item.msg);
            }
        }
    }

    private static void print(View view) {
        // Only TextViews that are shown are printed, and a hidden one is skipped along with
        // nothing else, since a TextView is never a ViewGroup and has no children to walk.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
