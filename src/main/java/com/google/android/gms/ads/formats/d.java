package com.google.android.gms.ads.formats;

import com.google.android.gms.internal.ads.du;

/**
 * Fields are final and set only by the private constructor, so instances come from the nested
 * builder and do not change after build.
 */
@du
public final class d {
    private final boolean a_4;
    private final int b;
    private final boolean c;
    private final int d_3;
    private final com.google.android.gms.ads.k e;
    private final boolean f;

    private d(a builder) {
        a_4 = builder.a;
        b = builder.b;
        c = builder.c;
        // The names cross over: builder field e feeds d_3, and builder field d feeds e.
        d_3 = builder.e;
        e = builder.d;
        f = builder.f;
    }

    public final boolean a() {
        return a_4;
    }

    public final int b() {
        return b;
    }

    public final boolean c() {
        return c;
    }

    public final int d() {
        return d_3;
    }

    public final com.google.android.gms.ads.k e() {
        return e;
    }

    public final boolean f() {
        return f;
    }

    /**
     * A builder used to construct {@link d} objects.
     */
    public static final class a {
        /**
         * Defaults are false for the flags, -1 for b, 1 for e and null for d. Nothing here sets
         * builder field f, so f() always returns false.
         */
        private boolean a = false;
        private int b = -1;
        private boolean c = false;
        private int e = 1;
        private com.google.android.gms.ads.k d;
        private boolean f = false;

        public final a a(boolean areOnly) {
            a = areOnly;
            return this;
        }

        public final a a(int orientation) {
            b = orientation;
            return this;
        }

        public final a b(int adChoicesPlacement) {
            this.e = adChoicesPlacement;
            return this;
        }

        public final a b(boolean shouldRequest) {
            c = shouldRequest;
            return this;
        }

        public final a a(com.google.android.gms.ads.k videoOptions) {
            this.d = videoOptions;
            return this;
        }

        public final d a() {
            return new d(this);
        }
    }
}
