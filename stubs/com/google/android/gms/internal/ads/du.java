/*
 * Stand-in for the marker annotation of Google's ad library.
 */
package com.google.android.gms.internal.ads;

public @interface du {
}
