// Stand-in for Facebook Audience Network's AdSettings (SDK not served; an ad service is not rebuilt).
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    /** Only remembered: the stand-in serves no ads, test or real. */
    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
