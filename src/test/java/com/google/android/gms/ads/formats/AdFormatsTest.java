/*
 * Builds d once with no builder calls and once with a chain of them, and checks the getters
 * against expected values. It then hands f a c whose a() returns a new com.google.android.gms.a.a,
 * and expects the static list f.a to stay empty.
 */
package com.google.android.gms.ads.formats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bundled ad-format classes do what their code says. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
	@Test
	public void optionsKeepTheBuildersChoicesAndAHolderNeedsAContainer() {
		// A builder with no setter calls is expected to give false, -1, 1 and null.
		d defaults = new d.a().a();
		assertFalse(defaults.a());
		assertEquals(-1, defaults.b());
		assertEquals(1, defaults.d());
		assertNull(defaults.e());

		d options = new d.a().a(true).a(2).b(3).b(true).a();
		assertTrue(options.a());
		assertEquals(2, options.b());
		assertTrue(options.c());
		assertEquals(3, options.d());
		assertFalse(options.f());

		// With no container view the holder logs and registers nothing.
		new f().a(new c() {
			@Override
			public Object a() {
				return new com.google.android.gms.a.a() {
				};
			}
		});
		// f.a is reached through the class, so it is static and holds whatever any f put there
		// during the run, not just this instance.
		assertTrue(f.a.isEmpty());
	}
}
