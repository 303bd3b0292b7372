// Stand-in for the ad network's SDK, which cannot run on the JVM (see README): a failed ad request.
package com.facebook.ads;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
