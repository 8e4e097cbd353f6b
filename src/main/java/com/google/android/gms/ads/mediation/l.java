/*
 * Holder for a native ad's assets: each setter stores its value as given, with no checks, and the
 * matching getter returns it. The methods taking views are empty hooks for subclasses, and an
 * extras Bundle is created with each object.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.du;

import java.util.List;
import java.util.Map;

@du
public class l {
    private String headline;

    /**
     * The list is stored by reference, so later changes by the caller show through b().
     */
    private List<com.google.android.gms.ads.formats.c.b> images;

    private String body;

    private com.google.android.gms.ads.formats.c.b icon;

    private String callToAction;

    private String advertiser;

    /**
     * Boxed, so a null from g() means no rating was set, as distinct from 0.0.
     */
    private Double starRating;

    private String store;

    private String price;

    private Bundle o = new Bundle();

    /**
     * m, k and l have getters but no setters here; k() and l() are not final, so subclasses may
     * override them.
     */
    private View m;

    private boolean k;

    private View l;

    private boolean p;

    private boolean q;

    private com.google.android.gms.ads.j adResponse;

    private Object mediaContent;

    public final String a() {
        return headline;
    }

    public void a(View view) {
    }

    public void a(View containerView,
                  Map<String, View> clickableAssetViews,
                  Map<String, View> nonClickableAssetViews) {
    }

    public final void a(com.google.android.gms.ads.formats.c.b icon) {
        this.icon = icon;
    }

    public final void a(com.google.android.gms.ads.j adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * The a(...) setters are chosen by static argument type; a bare a(null) matches several of
     * them and does not compile without a cast.
     */
    public final void a(Double starRating) {
        this.starRating = starRating;
    }

    public final void a(Object mediaContent) {
        this.mediaContent = mediaContent;
    }

    public final void a(String headline) {
        this.headline = headline;
    }

    public final void a(List<com.google.android.gms.ads.formats.c.b> images) {
        this.images = images;
    }

    /**
     * a(boolean) sets p and b(boolean) sets q, read back through p() and q().
     */
    public final void a(boolean override) {
        p = override;
    }

    public final List<com.google.android.gms.ads.formats.c.b> b() {
        return images;
    }

    public void b(View view) {
    }

    public final void b(String body) {
        this.body = body;
    }

    public final void b(boolean override) {
        q = override;
    }

    public final String c() {
        return body;
    }

    public final void c(String callToAction) {
        this.callToAction = callToAction;
    }

    public final com.google.android.gms.ads.formats.c.b d() {
        return icon;
    }

    public final void d(String advertiser) {
        this.advertiser = advertiser;
    }

    public final String e() {
        return callToAction;
    }

    public final void e(String store) {
        this.store = store;
    }

    public final String f() {
        return advertiser;
    }

    public final void f(String price) {
        this.price = price;
    }

    public final Double g() {
        return starRating;
    }

    public final String h() {
        return store;
    }

    public final String i() {
        return price;
    }

    /**
     * Empty hook, overridable like the view methods above.
     */
    public void r() {
    }

    public final com.google.android.gms.ads.j j() {
        return adResponse;
    }

    public boolean k() {
        return k;
    }

    public View l() {
        return l;
    }

    public final View m() {
        return m;
    }

    public final Object n() {
        return mediaContent;
    }

    /**
     * Returns the one Bundle made at construction, so callers add extras directly to it.
     */
    public final Bundle o() {
        return o;
    }

    public final boolean p() {
        return p;
    }

    public final boolean q() {
        return q;
    }
}
