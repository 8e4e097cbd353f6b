/*
 * Stand-in for the native ad view delegate of Google's ad library, which the library hands in.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.a.a;

public interface awt {
    void a(a nativeAd) throws RemoteException;
}
