/*
 * Static slots for the drawer layout, its action bar toggle and the navigation view, so other code
 * can reach them without holding the activity. Each getter returns null until its setter has run,
 * and a later set replaces the earlier value.
 */
package com.velrira.scanner.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

public final class DrawerHolder {

    private static DrawerLayout drawerLayout;
    private static android.support.v7.app.ActionBarDrawerToggle actionBarToggle;
    private static NavigationView navigationView;

    public static final DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public static final void setNavigationView(NavigationView navigationView) {
        DrawerHolder.navigationView = navigationView;
    }

    public static final void setDrawerLayout(DrawerLayout drawerLayout) {
        DrawerHolder.drawerLayout = drawerLayout;
    }


    public static final void setActionBarToggle(android.support.v7.app.ActionBarDrawerToggle actionBarDrawerToggle) {
        DrawerHolder.actionBarToggle = actionBarDrawerToggle;
    }

    public static final android.support.v7.app.ActionBarDrawerToggle getActionBarToggle() {
        return actionBarToggle;
    }

    public static final NavigationView getNavigationView() {
        return navigationView;
    }

}
