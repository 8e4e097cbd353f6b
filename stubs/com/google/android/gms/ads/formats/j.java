/*
 * Stand-in for the unified native ad type of Google's ad library. The library hands in its
 * instances; k() gives the wrapped ad that a view holder passes on.
 */
package com.google.android.gms.ads.formats;

public abstract class j {
    public abstract Object k();
}
