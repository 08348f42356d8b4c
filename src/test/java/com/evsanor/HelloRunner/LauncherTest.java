/*
 * Drives the app from its launcher entry through a first start: the splash screen, the guide,
 * login and welcome screens, and finally the main tabs. At each step it checks the screen's class
 * and prints its visible texts. Each step hands the current activity to next, which takes the
 * activity started after it from nextScreen and passes it through show for printing. texts and
 * collect gather the strings the assertions match against. The static device id is cleared first,
 * because the login screen's path depends on it.
 */
package com.evsanor.HelloRunner;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.HelloRunner.activity.LoadActivity;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.activity.WelcomeAndGuideActivity;
import com.evsanor.HelloRunner.wel.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as a device does: the manifest's launcher activity, then each screen the app opens
 * (and each alarm it sets), printing the screen on top and its visible texts. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends BackendTestCase {

	@Test
	public void firstStartShowsGuideThenLoginThenMainScreen() throws Exception {
		// a first start: no device id yet (the static one survives other tests' main screens)
		com.evsanor.HelloRunner.util.AppConfig.deviceId = "";
		// Limited to the app's own package, so only activities from its own manifest can answer
		// the launcher intent.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// The first match must be the splash screen; an empty result would throw here instead of
		// failing the assertion.
		assertEquals(LoadActivity.class.getName(), found.get(0).activityInfo.name);

		// setup runs the create, start and resume steps, so the layout is inflated before its
		// texts are read.
		Activity screen = show(Robolectric.buildActivity(LoadActivity.class).setup().get());
		assertTrue(texts(screen).contains("陪跑"));

		screen = next(screen);
		assertEquals(GuideActivity.class, screen.getClass());
		View start = screen.findViewById(R.id.goMainBtnId);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.guidePagerId);
		// Jumps to the guide's last page (page count minus one) before the start button's
		// visibility is checked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		assertEquals(LoadActivity.class, (screen = next(screen)).getClass());
		assertEquals(LoginActivity.class, (screen = next(screen)).getClass());
		assertTrue(texts(screen).contains("忘记密码"));
		// No device id yet: the login screen closes and has the welcome screen started by an alarm.
		assertTrue(screen.isFinishing());
		assertEquals(WelcomeAndGuideActivity.class, (screen = next(screen)).getClass());
		// The number of screens between the welcome screen and the main screen is not fixed here,
		// so next is followed until a MainActivity appears.
		while (!(screen instanceof MainActivity)) {
			screen = next(screen);
		}
		// The five bottom tab labels must all be among the visible texts.
		assertTrue(texts(screen).containsAll(java.util.Arrays.asList("跑步", "约跑", "广场", "跑团", "我的")));
	}

	/** The next screen the app starts, firing the alarm it set if it started none. */
	private static Activity next(Activity current) throws Exception {
		return show(nextScreen(current));
	}

	/**
	 * Prints the class name, marked when the activity is already finishing, then each visible text
	 * indented; returns its argument so calls can be chained.
	 */
	private static Activity show(Activity screen) {
		System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (closing)" : ""));
		for (String text : texts(screen)) {
			System.out.println("   " + text);
		}
		return screen;
	}

	private static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		// Starting at the decor view takes in texts from the whole window, not just the content
		// layout, in depth-first order.
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all its
		// children, so hidden texts never reach the assertions.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
