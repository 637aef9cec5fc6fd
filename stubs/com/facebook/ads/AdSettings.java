/*
 * Stand-in for the ad network's settings: test devices are only kept, since no ad is served.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> sTestDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceHash) {
        sTestDevices.add(deviceHash);
    }
}
