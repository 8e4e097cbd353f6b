/*
 * Hosts one ad view as its first child and forwards the listener, size and unit-id accessors to an
 * asq delegate built in the constructor. Measuring sizes the container to the visible child. When
 * there is none, it uses the values the stored AdSize yields for this context. Layout then centres
 * that child within the measured bounds.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.asq;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.nn;

@du
public final class b extends ViewGroup {
    /**
     * Assigned only in the constructor, so every accessor below can dereference it without a null
     * check.
     */
    private asq delegate;

    public final AdListener getAdListener() {
        return delegate.b();
    }

    public final AdSize getAdSize() {
        return delegate.c();
    }

    public final String getAdUnitId() {
        return delegate.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Center the first child inside the container
        final View adView = getChildAt(0);
        if (adView != null && adView.getVisibility() != GONE) {
            final int width = adView.getMeasuredWidth();
            final int height = adView.getMeasuredHeight();
            // Centring uses the container's own size: a 400-wide container with a 320-wide child
            // gives childLeft (400 - 320) / 2 = 40.
            final int childLeft = ((right - left) - width) / 2;
            final int childTop = ((bottom - top) - height) / 2;
            adView.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        final View adView = getChildAt(0);
        if (adView != null && adView.getVisibility() != GONE) {
            // The child must be measured first so that the getMeasured values below are current.
            measureChild(adView, widthMeasureSpec, heightMeasureSpec);
            width = adView.getMeasuredWidth();
            height = adView.getMeasuredHeight();
        } else {
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                // A NullPointerException while fetching the size is logged and leaves the size at
                // 0 by 0, so only the minimums below apply.
                nn.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        }
        // The suggested minimum acts as a floor, and resolveSize then fits the result to the
        // parent's spec, so an AT_MOST limit of 300 cuts 320 down to 300.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        delegate.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        delegate.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        delegate.a(adUnitId);
    }

    protected b(Context context) {
        super(context);
        delegate = new asq();
    }
}
