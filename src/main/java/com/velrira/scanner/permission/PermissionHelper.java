/*
 * Asks the system for the permissions a subclass lists and reacts to the answer. checkAndRequest
 * stores the activity and requests only the missing permissions under request code 1212.
 * onPermissionResult handles that code, and if any listed permission ended up denied it shows one
 * of two dialogs. In the rationale dialog, OK re-runs checkAndRequest; in the settings dialog, OK
 * opens the app's settings page. splitPermissions and both dialogs use the stored activity, so
 * checkAndRequest must run before them.
 */
package com.velrira.scanner.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class PermissionHelper {
    private Activity activity;

    public class PermissionResult {
        public ArrayList<String> deniedPermissions;
        public ArrayList<String> grantedPermissions;

        /**
         * Note the argument order: the first list becomes grantedPermissions and the second
         * deniedPermissions.
         */
        PermissionResult(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
            this.deniedPermissions = arrayList2;
            this.grantedPermissions = arrayList;
        }
    }

    public boolean checkAndRequest(Activity activity2) {
        this.activity = activity2;
        // Runtime permissions exist from Android M on. On older versions everything counts as
        // granted and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List permissions = getPermissions();
            ArrayList arrayList = new ArrayList();
            Iterator it = permissions.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Only permissions not yet granted are requested.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity2.getApplicationContext(), str) != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(str);
                }
            }
            // When something is missing, the request is started and false is returned; the answer
            // arrives later through the activity's onRequestPermissionsResult.
            if (!arrayList.isEmpty()) {
                android.support.v4.app.ActivityCompat.requestPermissions(activity2, (String[]) arrayList.toArray(new String[arrayList.size()]), 1212);
                return false;
            }
        }
        return true;
    }

    public abstract List<String> getPermissions();

    public void onPermissionResult(int i, String[] strArr, int[] iArr) {
        // Results for any other request code are ignored.
        if (i == 1212) {
            List<String> permissions = getPermissions();
            // Each listed permission starts as granted and is overwritten by the system's answer,
            // so the lookup below never misses. A permission absent from the result keeps its
            // granted default.
            HashMap hashMap = new HashMap();
            for (String str : permissions) {
                hashMap.put(str, PackageManager.PERMISSION_GRANTED);
            }
            // An empty result array, as when the request is interrupted, changes nothing and shows
            // no dialog.
            if (iArr.length > 0) {
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    hashMap.put(strArr[i2], Integer.valueOf(iArr[i2]));
                }
                boolean z = true;
                Iterator it = permissions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((Integer) hashMap.get((String) it.next())).intValue() == PackageManager.PERMISSION_DENIED) {
                        z = false;
                        break;
                    }
                }
                // Picks the dialog. If the system would show a rationale for any listed
                // permission, the user can be asked again; otherwise the denial is treated as
                // final and only the settings page can change it.
                if (!z) {
                    // Ask again if a rationale can be shown, otherwise send the user to the settings
                    Iterator it2 = permissions.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity, (String) it2.next())) {
                                z = true;
                                break;
                            }
                        } else {
                            z = false;
                            break;
                        }
                    }
                    if (z) {
                        showRationale(this.activity);
                    } else {
                        showSettingsDialog(this.activity);
                    }
                }
            }
        }
    }

    /**
     * Queries the current state of each listed permission rather than the last result, and always
     * returns a single PermissionResult. For example, camera granted and storage not gives granted
     * [camera] and denied [storage].
     */
    public ArrayList<PermissionResult> splitPermissions() {
        ArrayList<PermissionResult> arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        for (String str : getPermissions()) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), str) == PackageManager.PERMISSION_GRANTED) {
                arrayList2.add(str);
            } else {
                arrayList3.add(str);
            }
        }
        arrayList.add(new PermissionResult(arrayList2, arrayList3));
        return arrayList;
    }

    public void showRationale(final Activity activity2) {
        showDialog(activity2, "You need permission to access this feature. Please allow access for the same.", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel uses the same listener and does nothing.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    PermissionHelper.this.checkAndRequest(activity2);
                }
            }
        });
    }

    public void showSettingsDialog(final Activity activity2) {
        showDialog(activity2, "Go to settings and enable permissions for the App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    PermissionHelper.this.openAppSettings(activity2);
                }
            }
        });
    }

    private void showDialog(Activity activity2, String str, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which acts only on BUTTON_POSITIVE.
        new AlertDialog.Builder(activity2).setMessage(str).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    private void openAppSettings(Activity activity2) {
        // Opens the system details page for this app's own package. NEW_TASK lets it start as a
        // separate task.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity2.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity2.startActivity(intent);
    }
}
