package com.velrira.scanner.listeners;

/**
 * Reports a list position when an item is selected or removed.
 */
public interface PermissionCallbacks {

    void onItemSelected(int position);

    void onItemRemoved(int position);
}
