/*
 * Immutable options object produced by the nested builder a. Chained setters fill the builder's
 * fields, a() copies them into a new d, and the getters a() to f() return the copied values.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.internal.ads.du;

@du
public final class d {
    private final boolean areOnly;
    private final int orientation;
    private final boolean shouldRequest;
    private final int adChoicesPlacement;
    /**
     * Holds the same reference the builder held; the object it points to is not copied.
     */
    private final com.google.android.gms.ads.k videoOptions;
    private final boolean f;

    /**
     * Only the builder's a() calls this, and fields are copied at that moment, so changing the
     * builder afterwards leaves earlier results unchanged.
     */
    private d(a builder) {
        areOnly = builder.areOnly;
        orientation = builder.orientation;
        shouldRequest = builder.shouldRequest;
        adChoicesPlacement = builder.adChoicesPlacement;
        videoOptions = builder.videoOptions;
        f = builder.f;
    }

    public final boolean a() {
        return areOnly;
    }

    public final int b() {
        return orientation;
    }

    public final boolean c() {
        return shouldRequest;
    }

    public final int d() {
        return adChoicesPlacement;
    }

    public final com.google.android.gms.ads.k e() {
        return videoOptions;
    }

    public final boolean f() {
        return f;
    }

    /**
     * A builder used to construct {@link d} objects.
     */
    public static final class a {
        /**
         * Defaults are false for the flags, -1 for orientation, 1 for adChoicesPlacement and null
         * for videoOptions. Nothing here sets builder field f, so f() always returns false.
         */
        private boolean areOnly = false;
        private int orientation = -1;
        private boolean shouldRequest = false;
        private int adChoicesPlacement = 1;
        private com.google.android.gms.ads.k videoOptions;
        private boolean f = false;

        public final a a(boolean areOnly) {
            this.areOnly = areOnly;
            return this;
        }

        /**
         * Overloads are picked by argument type: a(1) sets orientation while a(true) sets areOnly,
         * and likewise b(int) and b(boolean) set different fields.
         */
        public final a a(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public final a b(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public final a b(boolean shouldRequest) {
            this.shouldRequest = shouldRequest;
            return this;
        }

        public final a a(com.google.android.gms.ads.k videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate object built from the builder's
         * current values.
         */
        public final d a() {
            return new d(this);
        }
    }
}
