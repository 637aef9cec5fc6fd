/*
 * Stand-in for the ad network's error: what a stand-in ad reports when no ad can be had.
 */
package com.facebook.ads;

public class AdError {

    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
