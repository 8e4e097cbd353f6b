/*
 * Groups seven public integer constants in the nested class a_2, so other code can refer to these
 * compile-time values by name.
 */
package com.google.android.gms.ads.c;

public final class a {
    public static final class a_2 {
        public static final int s1 = 2131427369;
        public static final int s2 = 2131427370;
        public static final int s3 = 2131427371;
        public static final int s4 = 2131427372;
        public static final int s5 = 2131427373;
        public static final int s6 = 2131427374;
        public static final int s7 = 2131427375;
    }
}
