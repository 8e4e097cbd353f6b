/*
 * Stand-in for the object wrapper type of Google's ad library, which passes objects to its delegates.
 */
package com.google.android.gms.a;

public interface a {
}
