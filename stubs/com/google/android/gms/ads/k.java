/*
 * Stand-in for the video options type of Google's ad library; it is only stored and handed back.
 */
package com.google.android.gms.ads;

public final class k {
}
