/*
 * Deprecated base for mediation results. Final accessors store a response and two flags and expose
 * an extras Bundle and views, while the empty view methods are hooks for subclasses to override.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.du;

import java.util.Map;

@du
@Deprecated
public class f {
    /**
     * Created with the object; c() returns this same instance, so callers edit it in place.
     */
    protected Bundle c = new Bundle();
    protected boolean a;
    protected boolean b;
    protected View d;
    private com.google.android.gms.ads.j adResponse;
    private View e;
    private boolean g;

    @Deprecated
    public void a(View view) {
    }

    public void a(View containerView,
                  Map<String, View> clickableAssetViews,
                  Map<String, View> nonClickableAssetViews) {
    }

    public final void a(com.google.android.gms.ads.j adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * a(boolean) writes field a, which a() reads back; b(boolean) and b() pair the same way.
     */
    public final void a(boolean override) {
        a = override;
    }

    public final boolean a() {
        return a;
    }

    public void b(View view) {
    }

    public final void b(boolean override) {
        b = override;
    }

    public final boolean b() {
        return b;
    }

    public final Bundle c() {
        return c;
    }

    public void c(View view) {
    }

    public View d() {
        return d;
    }

    public void e() {
    }

    public final View f() {
        return e;
    }

    public final com.google.android.gms.ads.j g() {
        return adResponse;
    }

    public boolean h() {
        return g;
    }
}
