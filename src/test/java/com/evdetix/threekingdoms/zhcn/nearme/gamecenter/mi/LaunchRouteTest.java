/*
 * Robolectric tests that run the launch flow and check which screens it opens, in order, and a
 * test that plays the jigsaw until it is solved. The setup resets LaunchActivity's static run
 * flag, so each test starts as a first run. route() turns the activities that LaunchApp.route()
 * yields into a list of their classes. The tests steer the outcome through MyApplication's library
 * flag, the build fingerprint, and the memory info and process list of the shadowed
 * ActivityManager.
 */
package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdetix.myGame.game.jigsaw.JigsawActivity;
import com.evdetix.myGame.myApplication.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchRouteTest {
	private ActivityManager activityManager;

	@Before
	public void firstRun() {
		// The flag is static, so it outlives a single route; resetting it here, and calling this
		// again inside a test, makes the next route a first run.
		ReflectionHelpers.setStaticField(LaunchActivity.class, "s_bHasBeenRun", false);
		// Tests feed memory info and running processes into this service through its shadow.
		activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Each screen other than the game or the jigsaw must already be finishing, so any screen left
	 * open in between fails here.
	 */
	private static List<Class<?>> route() {
		List<Class<?>> screens = new ArrayList<>();
		for (Activity screen : LaunchApp.route()) {
			screens.add(screen.getClass());
			if (!(screen instanceof GameActivity || screen instanceof JigsawActivity))
				assertTrue(screen.isFinishing());
		}
		return screens;
	}

	@Test
	public void firstRunOnCapableDeviceShowsLogoThenGame() {
		assertTrue("libgame.so loaded", MyApplication.s_bSoLoaded);
		assertEquals(Arrays.asList(LaunchActivity.class, LogoActivity.class, GameActivity.class), route());
	}

	@Test
	public void secondRunNoLibraryEmulatorOrLowMemoryOpenJigsaw() {
		List<Class<?>> toJigsaw = Arrays.asList(LaunchActivity.class, JigsawActivity.class);
		// This route sets the run flag, so the next one is a second run.
		route();
		assertEquals("second run", toJigsaw, route());

		firstRun();
		// The field is static, so it is set back to true afterwards and later cases see a loaded
		// library.
		MyApplication.s_bSoLoaded = false;
		assertEquals("no game library", toJigsaw, route());
		MyApplication.s_bSoLoaded = true;

		firstRun();
		ShadowBuild.setFingerprint("generic/sdk/generic:4.4/KK/1:eng/test-keys");
		assertEquals("emulator", toJigsaw, route());
		// Resetting restores a normal build, so the low-memory case below is judged on memory
		// alone.
		ShadowBuild.reset();

		firstRun();
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		shadowOf(activityManager).setMemoryInfo(low);
		assertEquals("low memory", toJigsaw, route());
	}

	@Test
	public void runningCheatToolShowsDialogThatOnlyItsButtonCloses() {
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "org.sbtools.gamehack";
		shadowOf(activityManager).setProcesses(Arrays.asList(cheat));

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Lets posts delayed up to 500 ms run before the dialog is looked for.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		AlertDialog dialog = LaunchApp.await(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(dialog);
		// A dialog that cannot be cancelled only closes through its button; no started activity
		// and no finishing show the route stopped there.
		assertFalse(shadowOf(dialog).isCancelable());
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertFalse(launch.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	@Test
	public void jigsawPlayedToSolvedSaysSoAndStartsAgain() {
		JigsawActivity jigsaw = Robolectric.buildActivity(JigsawActivity.class).setup().get();
		ViewGroup grid = jigsaw.findViewById(R.id.layoutGameContainer);
		List<Button> pieces = new ArrayList<>();
		// Each row is a ViewGroup of buttons; reading them row by row makes index i the place
		// whose solved label is i+1.
		for (int row = 0; row < grid.getChildCount(); row++)
			for (int col = 0; col < ((ViewGroup) grid.getChildAt(row)).getChildCount(); col++)
				pieces.add((Button) ((ViewGroup) grid.getChildAt(row)).getChildAt(col));
		assertEquals(9, pieces.size());
		assertFalse("shuffled", solved(pieces));

		// place one piece at a time: only the swap that leaves none out of place says so
		while (ShadowToast.shownToastCount() == 0) {
			List<Integer> outOfPlace = new ArrayList<>();
			for (int i = 0; i < pieces.size(); i++)
				if (!label(pieces, i).equals(String.valueOf(i + 1)))
					outOfPlace.add(i);
			// The first misplaced place is filled by clicking the button labelled place+1 and then
			// the place itself; for labels 2,1,3…, place 0 takes button "1" from index 1.
			int place = outOfPlace.get(0);
			for (Button other : pieces)
				if (other.getText().toString().equals(String.valueOf(place + 1)))
					other.performClick();
			pieces.get(place).performClick();
			// With exactly two misplaced, this swap fixes both and solves the board, so exactly
			// one toast shows; otherwise none does.
			assertEquals(outOfPlace.size() == 2 ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals("拼图完成！", ShadowToast.getTextOfLatestToast());
		// After the toast the board is shuffled again, so it is not solved.
		assertFalse("a new game", solved(pieces));
	}

	private static boolean solved(List<Button> pieces) {
		for (int i = 0; i < pieces.size(); i++)
			if (!label(pieces, i).equals(String.valueOf(i + 1)))
				return false;
		return true;
	}

	private static String label(List<Button> pieces, int place) {
		return pieces.get(place).getText().toString();
	}
}
