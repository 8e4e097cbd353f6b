/*
 * Opens the about screen twice on an 800 by 480 dp landscape configuration and checks that each
 * way out finishes the activity. The on-screen back button closes the first instance, and a
 * hardware back key press closes the second.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.view.KeyEvent;

import com.zalririx.domino2019.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AboutMenuActivityTest {
	@Test
	public void backButtonAndBackKeyCloseIt() {
		Activity about = Robolectric.buildActivity(AboutMenuActivity.class).setup().get();
		assertFalse(about.isFinishing());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());

		// A fresh instance is needed because the first is already finishing, so a back key sent to
		// it would prove nothing.
		Activity again = Robolectric.buildActivity(AboutMenuActivity.class).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}
}
