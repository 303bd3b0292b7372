// Stand-in for the ad network's SDK, which cannot run on the JVM (see README): an ad.
package com.facebook.ads;

public interface Ad {
}
