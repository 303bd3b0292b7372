package com.velrira.scanner;

/**
 * The ad network's banner placement id, shared by every screen that shows a banner.
 */
public final class AdConfig {
    public static final String bannerId = "YOUR_PLACEMENT_ID";

    public static final class AdUnitIds {
        public static String getPlacementId() {
            return bannerId;
        }
    }
}
