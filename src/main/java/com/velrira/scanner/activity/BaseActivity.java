/*
 * Base activity that gives subclasses a permission flow, Play Store links, a view lookup cache and
 * an analytics instance. A subclass calls initPermissions with a callback, a permission list and a
 * request code. That builds a PermissionHelper over the list and checks at once, reporting granted
 * straight away when nothing is missing. Otherwise the system answer comes back through
 * onRequestPermissionsResult, which passes it to the helper and then reports granted or denied to
 * the same callback. In both cases the callback receives the stored request code.
 */
package com.velrira.scanner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrira.scanner.listeners.PermissionCallbacks;
import com.velrira.scanner.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    public PermissionCallbacks listener;
    public PermissionHelper permissionHelper;
    /**
     * Number of permissions in the current list. It is set as a side effect each time the helper
     * reads the list, and is compared with the granted count when results arrive.
     */
    private int permissionCount;
    private int requestCode;

    /**
     * Maps view ids to the views that findCachedView has already looked up; it is created on first
     * use.
     */
    private HashMap viewCache;
    private String appId = "examplestudio.cvmaker.resumebuilder";

    private final void notifyGranted(int i) {
        this.listener.onPermissionGranted(i);
    }

    private final void notifyDenied(final int i) {
        this.listener.onPermissionDenied(i);
    }

    public final void initPermissions(PermissionCallbacks permissionCallbacks, final List<String> list, int i) {
        this.listener = permissionCallbacks;
        this.requestCode = i;
        // The anonymous helper returns the caller's list unchanged and records its size on every
        // read, so permissionCount is already set once checkAndRequest has walked the list.
        this.permissionHelper = new PermissionHelper() {
            @Override
            public List<String> getPermissions() {
                BaseActivity.this.setPermissionCount(list.size());
                return list;
            }
        };
        // Checks right away, so listener and requestCode must be assigned before this point: a
        // fully granted list notifies from inside this call.
        checkPermissions();
    }

    /**
     * Opens the store page for the given package id, trying the market: scheme first and the web
     * URL if no activity handles it.
     */
    public final void openPlayStore(String str) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str)));
        } catch (ActivityNotFoundException unused) {
            // No store app installed, fall back to the web page
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + str)));
        }
    }

    public final void setPermissionCount(int i) {
        this.permissionCount = i;
    }


    /**
     * Looks a view up once and reuses it afterwards. A null result is stored too, but a later get
     * also yields null, so a missing id is searched again on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }


    public final FirebaseAnalytics getAnalytics() {
        return this.analytics;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void checkPermissions() {
        // True when every listed permission is already granted, or the device runs below Android
        // M. False means a system request is now pending.
        boolean checkAndRequest = this.permissionHelper.checkAndRequest(this);
        StringBuilder sb = new StringBuilder();
        sb.append("==is permision given");
        sb.append(checkAndRequest);
        Log.d(sb.toString(), "==per given");
        if (checkAndRequest) {
            notifyGranted(this.requestCode);
        }
    }

    /**
     * Same market-then-web fallback as openPlayStore, but it opens the developer listing instead
     * of a single app.
     */
    public final void openDeveloperPage() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("market://developer?id=");

            sb.append("Example+Studio");
            Uri parse = Uri.parse(sb.toString());
            startActivity(new Intent("android.intent.action.VIEW", parse));
        } catch (ActivityNotFoundException unused) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("https://play.google.com/store/apps/developer?id=");

            sb2.append("Example+Studio");
            Uri parse2 = Uri.parse(sb2.toString());
            startActivity(new Intent("android.intent.action.VIEW", parse2));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned only here, so getAnalytics returns null until onCreate has run.
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        this.analytics = instance;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Needs initPermissions to have run first. The helper may show a rationale or settings
        // dialog before the outcome below is reported.
        PermissionHelper permissionHelper = this.permissionHelper;
        permissionHelper.onPermissionResult(i, strArr, iArr);
        PermissionHelper permissionHelper2 = this.permissionHelper;
        ArrayList<String> arrayList = permissionHelper2.splitPermissions().get(0).grantedPermissions;
        PermissionHelper permissionHelper3 = this.permissionHelper;
        ArrayList<String> arrayList2 = permissionHelper3.splitPermissions().get(0).deniedPermissions;
        StringBuilder sb = new StringBuilder();
        sb.append(strArr.length);
        sb.append("");
        Log.d("==permision size", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append(arrayList.size());
        sb2.append("");
        Log.d("==granted size", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append(arrayList2.size());
        sb3.append("");
        Log.d("==deny size", sb3.toString());
        // The outcome reads live permission state rather than the result arrays. For example, with
        // three listed permissions and two now granted, 2 != 3, so onPermissionDenied is called.
        if (this.permissionCount == arrayList.size()) {
            notifyGranted(this.requestCode);
        } else {
            notifyDenied(this.requestCode);
        }
    }
}
