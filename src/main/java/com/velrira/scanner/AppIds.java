package com.velrira.scanner;

/**
 * View ids that screens look up through findCachedView.
 */
public final class AppIds {
    public static final class ViewIds {
        public static final int tv_qrcode = R.id.tv_qrcode;
        public static final int tv_barcode = R.id.tv_barcode;
        public static final int iv_search = R.id.iv_search;
        public static final int tv_search = R.id.tv_search;
    }
}
