/*
 * Stand-in for the ad view state of Google's ad library: it holds the listener, the sizes and the
 * ad unit id that an ad view is given, and hands them back.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class asq {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public AdListener b() {
        return listener;
    }

    public void a(AdSize[] sizes) {
        this.sizes = sizes;
    }

    /** The first of the sizes, or null before any is set. */
    public AdSize c() {
        return sizes == null ? null : sizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }
}
