/*
 * Stand-in for the ad network's Ad type: no ad network can be reached here.
 */
package com.facebook.ads;

public interface Ad {
}
