/*
 * Checks, under Robolectric, that the container b hands back the listener, AdSize and unit id it
 * was given. It also checks that with no limit from its parent it measures to values taken from
 * AdSize.a for this context. Last, it checks that inside an exact 320 by 50 box it places an added
 * child in the middle.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The bundled ad container keeps what it is given and sizes itself to its ad. */
@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {
	@Test
	public void keepsItsSettingsAndMeasuresToItsSizeOrCentresItsChild() {
		Context context = RuntimeEnvironment.getApplication();
		b container = new b(context);
		AdListener listener = new AdListener() {
		};
		container.setAdListener(listener);
		container.setAdSize(AdSize.a);
		container.setAdUnitId("unit");
		assertSame(listener, container.getAdListener());
		assertSame(AdSize.a, container.getAdSize());
		assertEquals("unit", container.getAdUnitId());

		// UNSPECIFIED with size 0 leaves the container free to choose its own size, so the
		// measured size shows only what it derives from AdSize.a.
		int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		container.measure(any, any);
		assertEquals(AdSize.a.b(context), container.getMeasuredWidth());
		assertEquals(AdSize.a.a(context), container.getMeasuredHeight());

		// This child is added only after the first measure, so that measure saw an empty
		// container.
		View ad = new View(context);
		container.addView(ad, new ViewGroup.LayoutParams(100, 20));
		container.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		container.layout(0, 0, 320, 50);
		// The expected position is the centre: (320 - 100) / 2 = 110 from the left and (50 - 20) /
		// 2 = 15 from the top. It only exists once layout has run after measure.
		assertEquals(110, ad.getLeft());
		assertEquals(15, ad.getTop());
	}
}
