/*
 * Stand-in for the ad listener type of Google's ad library; no ad event is ever sent here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
