/*
 * Ties a container view to this holder through a static weak map and passes the native ad's
 * wrapped object to an awt delegate.
 */
package com.google.android.gms.ads.formats;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.awt;
import com.google.android.gms.internal.ads.nn;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f {
    /**
     * Shared by all holders. Keys are weak, so an entry goes away once its view is collected, and
     * the first holder registered for a view is the one kept.
     */
    public static WeakHashMap<View, f> a = new WeakHashMap<View, f>();
    private awt delegate;
    private WeakReference<View> containerViewRef;

    private final void setNativeAd(com.google.android.gms.a.a nativeAdView) {
        View containerView = this.containerViewRef != null
                ? this.containerViewRef.get()
                : null;

        // With no view, the map and the delegate are left untouched.
        if (null == containerView) {
            nn.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }

        // Add it to the map if it isn't already there.
        if (!a.containsKey(containerView)) {
            a.put(containerView, this);
        }

        if (this.delegate != null) {
            try {
                this.delegate.a(nativeAdView);
            } catch (RemoteException e) {
                nn.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void a(c nativeAd) {
        this.setNativeAd((com.google.android.gms.a.a) nativeAd.a());
    }

    public final void a(j nativeAd) {
        this.setNativeAd((com.google.android.gms.a.a) nativeAd.k());
    }
}
