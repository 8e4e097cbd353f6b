package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.du;

import java.util.List;
import java.util.Map;

/**
 * Stores native ad assets as given, with no copying or validation. Each getter returns the stored
 * reference unchanged.
 */
@du
public class l {
    private String a;

    private List<com.google.android.gms.ads.formats.c.b> b;

    private String c;

    private com.google.android.gms.ads.formats.c.b d;

    private String e;

    private String f_2;

    private Double g;

    private String h;

    private String i;

    /**
     * Created eagerly, so o() never returns null. All other object fields start as null.
     */
    private Bundle o = new Bundle();

    private View m;

    private boolean k;

    private View l;

    private boolean p;

    private boolean q;

    private com.google.android.gms.ads.j j;

    private Object n;

    public final String a() {
        return a;
    }

    public void a(View view) {
    }

    public void a(View containerView,
                  Map<String, View> clickableAssetViews,
                  Map<String, View> nonClickableAssetViews) {
    }

    public final void a(com.google.android.gms.ads.formats.c.b icon) {
        this.d = icon;
    }

    public final void a(com.google.android.gms.ads.j adResponse) {
        this.j = adResponse;
    }

    /**
     * A boxed Double, so null can stand for no rating, as distinct from 0.0.
     */
    public final void a(Double starRating) {
        this.g = starRating;
    }

    public final void a(Object mediaContent) {
        this.n = mediaContent;
    }

    public final void a(String headline) {
        this.a = headline;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through b().
     */
    public final void a(List<com.google.android.gms.ads.formats.c.b> images) {
        this.b = images;
    }

    public final void a(boolean override) {
        p = override;
    }

    public final List<com.google.android.gms.ads.formats.c.b> b() {
        return b;
    }

    public void b(View view) {
    }

    public final void b(String body) {
        this.c = body;
    }

    public final void b(boolean override) {
        q = override;
    }

    public final String c() {
        return c;
    }

    public final void c(String callToAction) {
        this.e = callToAction;
    }

    public final com.google.android.gms.ads.formats.c.b d() {
        return d;
    }

    public final void d(String advertiser) {
        this.f_2 = advertiser;
    }

    public final String e() {
        return e;
    }

    public final void e(String store) {
        this.h = store;
    }

    public final String f() {
        return f_2;
    }

    public final void f(String price) {
        this.i = price;
    }

    public final Double g() {
        return g;
    }

    public final String h() {
        return h;
    }

    public final String i() {
        return i;
    }

    /**
     * An empty hook like the other view methods. Subclasses override it.
     */
    public void r() {
    }

    public final com.google.android.gms.ads.j j() {
        return j;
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
        return n;
    }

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
