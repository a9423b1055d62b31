package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (mvn -q test -Dtest=LaunchApp): Robolectric is the app's host. It builds LaunchActivity
 * as the launcher does, lets the main looper run, follows each activity that the app starts until
 * the route settles, and prints each screen with its view tree. GameActivity is never destroyed:
 * its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() {
		for (Activity screen : route()) {
			System.out.println("screen: " + screen.getClass().getName());
			print(screen.findViewById(android.R.id.content), "  ");
		}
	}

	/** Every screen that the route opens, from LaunchActivity on. */
	static List<Activity> route() {
		List<Activity> screens = new ArrayList<>();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		while (intent != null) {
			Activity screen = start(intent);
			screens.add(screen);
			intent = await(() -> shadowOf(screen).getNextStartedActivity());
		}
		return screens;
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Lets the main looper run, 100 ms of its clock at a time, while worker threads work, until
	 * probe gives a value (not null or false); null after about 3 s.
	 */
	static <T> T await(Supplier<T> probe) {
		for (int i = 0; i < 300; i++) {
			T value = probe.get();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content)
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView)
			line += " \"" + ((TextView) view).getText() + "\"";
		System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
