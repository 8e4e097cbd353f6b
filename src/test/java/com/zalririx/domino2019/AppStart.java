/*
 * Finds the launcher by asking the package manager for MAIN/LAUNCHER activities limited to this
 * package. It starts the first one with that same intent through Robolectric's full setup, then
 * walks the decor view tree depth first and prints each visible TextView's text. A view that is
 * not VISIBLE ends the walk for its whole subtree.
 */
package com.zalririx.domino2019;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The start: resolves the launcher activity through the package manager, starts it on a landscape
 * phone screen and prints the text of each visible button and text view. Its name keeps it out of
 * the default test run; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// With no launcher activity in the manifest, get(0) throws IndexOutOfBoundsException; with
		// several, the first match is the one started.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
		String name = found.get(0).activityInfo.name;
		launcher.setClassName(context, name);
		// asSubclass makes the run fail at once with ClassCastException if the resolved class is
		// not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
				.setup().get();
		System.out.println("Started " + name);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here also skips the children of a hidden group, so buttons inside an invisible
		// layout are not printed.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons extend TextView, so they are printed here too, under their own class name.
		if (view instanceof TextView) System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
