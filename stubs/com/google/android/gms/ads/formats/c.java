/*
 * Stand-in for the native ad type of Google's ad library. The library hands in its instances; a()
 * gives the wrapped ad that a view holder passes on, and b is its image type.
 */
package com.google.android.gms.ads.formats;

public abstract class c {
    public abstract Object a();

    public abstract static class b {
    }
}
