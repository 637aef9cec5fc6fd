/*
 * Stand-in for the ad network's settings: no ad is served here, so a test device changes nothing.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
