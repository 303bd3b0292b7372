package com.velrira.scanner.listeners;

/**
 * Reports the outcome of a permission request, with the request code given to initPermissions.
 */
public interface PermissionCallbacks {

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}
