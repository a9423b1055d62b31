/*
 * Robolectric tests that drive GameActivity through SharedManager's static entry points, the way
 * the native game calls them. What reached the native side is read back as log lines under the
 * "game" tag. Before each test a fresh, fully set-up GameActivity is built with external storage
 * mounted. Helpers collect only the messages a call produced and run the main looper so posted
 * work lands. Tests pause, stop and restart the activity but never destroy it. SDK answers are
 * steered through MiCommplatform's next login and pay codes.
 */
package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.sdkbridge.SharedManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.DevReply;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's jobs, with SharedManager called as the game's native side calls it; GameActivity is never destroyed. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void startGame() {
		// Set before setup, so anything the activity reads of external storage while starting sees
		// it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	/** What the game's native side received, in order. */
	private static List<String> gameLog() {
		List<String> received = new ArrayList<>();
		// Each log line under the "game" tag is one message to the native side, so list order is
		// arrival order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			received.add(item.msg);
		return received;
	}

	/**
	 * Counts the log first, runs the call, drains main-looper tasks it posted, and returns only
	 * the new messages. For example, with 4 lines before and 5 after, it returns the one new line.
	 */
	private static List<String> receivedAfter(Runnable call) {
		int before = gameLog().size();
		call.run();
		ShadowLooper.idleMainLooper();
		List<String> all = gameLog();
		return all.subList(before, all.size());
	}

	private AlarmManager alarms() {
		return (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void gameScreenWiresEngineWebLayerSdksAndLifecycle() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.glSurfaceView, content.getChildAt(0));
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Exactly two children: the engine's GL view first, then one more layer.
		assertEquals(2, content.getChildCount());
		assertSame(game, SharedManager.CurrentContext);
		assertEquals("1.0.0", SharedManager.GetGameVersion());
		assertNotNull(MiCommplatform.getInstance());
		assertFalse(ShadowLog.getLogsForTag("XiaomiUpdateAgent").isEmpty());
		// One alarm is scheduled after setup, and none is left after stop, as checked below.
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		assertTrue(gameLog().contains("closeScreenShot"));

		// Pausing sends showScreenShot once; resuming after a restart sends closeScreenShot once.
		assertEquals(Arrays.asList("showScreenShot"), receivedAfter(() -> controller.pause()));
		controller.stop();
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		assertEquals(Arrays.asList("closeScreenShot"), receivedAfter(() -> controller.restart().resume()));
	}

	@Test
	public void cheatToolAtStartShowsDialog() {
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "com.cih.game_cih";
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(cheat));
		// Stopping and restarting makes the cheat scan run again on a worker thread. await keeps
		// the looper moving until the dialog shows.
		controller.pause().stop().restart();
		AlertDialog dialog = LaunchApp.await(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(dialog);
		// Back cannot dismiss the dialog.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void initAnswersTheGame() {
		assertEquals(Arrays.asList("callBackInit 1"), receivedAfter(SharedManager::Init));
	}

	@Test
	public void loginStoresAccountAndSwitchCancelReportsTwo() {
		// Clears the static uid so the next check sees a login write a new one.
		GameActivity.uid = 0L;
		assertEquals(Arrays.asList("callBackLogin 1"), receivedAfter(SharedManager::Login));
		assertNotEquals("0", SharedManager.GetUid());
		assertFalse(SharedManager.GetToken().isEmpty());

		// Each of these login codes, set before a logout, is reported as callBackLogin 2.
		for (int code : new int[] { -12, -102 }) {
			MiCommplatform.setNextLoginCode(code);
			assertEquals(Arrays.asList("callBackLogin 2"), receivedAfter(SharedManager::Logout));
		}
		// Code -1 on a plain login sends no callback at all.
		MiCommplatform.setNextLoginCode(-1);
		assertEquals(Arrays.asList(), receivedAfter(SharedManager::Login));
	}

	private List<String> pay() {
		// The same arguments on every call, so the answers differ only by the pay code set
		// beforehand.
		return receivedAfter(() -> SharedManager.Pay_MI("order-7", 3, "gems", 65, "s1", 3, "hero", 12, 120, "role-9"));
	}

	@Test
	public void payReportsUnpaidByDefaultAndEachAnswer() {
		// With no pay code set, the answer is unpaid and reported as 2. The last MiCommplatform
		// log line is the order the SDK received.
		assertEquals(Arrays.asList("callBackPay 2"), pay());
		String order = ShadowLog.getLogsForTag("MiCommplatform").get(ShadowLog.getLogsForTag("MiCommplatform").size() - 1).msg;
		assertTrue(order, order.startsWith("miUniPayOnline order-7 mibi=6 "));
		for (String field : new String[] { "vip=vip3", "lv=12", "balance=120", "roleName=hero", "roleId=role-9", "serverName=s1" })
			assertTrue(field, order.contains(field));

		// Code 0 is reported as 1, -18004 as 3, and -18006 sends nothing.
		MiCommplatform.setNextPayCode(0);
		assertEquals(Arrays.asList("callBackPay 1"), pay());
		MiCommplatform.setNextPayCode(-18004);
		assertEquals(Arrays.asList("callBackPay 3"), pay());
		MiCommplatform.setNextPayCode(-18006);
		assertEquals(Arrays.asList(), pay());
	}

	@Test
	public void userCenterOpensEntrancePageOrToasts() {
		SharedManager.UserCenter();
		ShadowLooper.idleMainLooper();
		// With no entrance page installed, UserCenter shows a toast instead of starting an
		// activity.
		assertEquals("入口不可用,请升级小米游戏安全插件到最新版本", ShadowToast.getTextOfLatestToast());

		Intent entrance = new Intent("com.xiaomi.sdk.window.SHOW_ACTIVITY");
		ResolveInfo page = new ResolveInfo();
		page.activityInfo = new android.content.pm.ActivityInfo();
		page.activityInfo.packageName = "com.xiaomi.gamecenter.sdk.service";
		page.activityInfo.name = "EntranceActivity";
		// Registering an activity for the entrance action makes the same call start that activity.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(entrance, page);
		SharedManager.UserCenter();
		ShadowLooper.idleMainLooper();
		assertEquals(entrance.getAction(), shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void webAnnouncementShowsWhenLoadedAndClosesAfterTwoSeconds() throws InterruptedException {
		SharedManager.OpenWebView("https://example.test/notice", 10, 20, 300, 200);
		ShadowLooper.idleMainLooper();
		WebView web = game.findViewById(R.id.webview);
		assertEquals("https://example.test/notice", shadowOf(web).getLastLoadedUrl());
		// The web view stays hidden while loading; finishing the page is what makes it visible.
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.test/notice");
		assertEquals(View.VISIBLE, web.getVisibility());
		game.WebViewGoBack();

		View close = game.findViewById(R.id.close_btn);
		// A close tap within two seconds of opening is ignored: nothing reaches the game, and the
		// web view stays.
		assertEquals(Arrays.asList(), receivedAfter(close::performClick));
		assertNotNull(game.findViewById(R.id.webview));
		Thread.sleep(2100);
		// Past two seconds the same tap tells the game and removes the web view.
		assertEquals(Arrays.asList("CloseWebViewAnnouncement"), receivedAfter(close::performClick));
		assertNull(game.findViewById(R.id.webview));
	}

	@Test
	public void customerServiceSyncsThenOpensFeedback() {
		SharedManager.ContactCustomerService();
		// Moves looper time 200 ms ahead so the delayed feedback work can run; it leaves exactly
		// one FeedbackAgent log line.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(1, ShadowLog.getLogsForTag("FeedbackAgent").size());
	}

	@Test
	public void developerRepliesAreCountedEveryThreeMinutes() {
		new FeedbackAgent(game).getDefaultConversation().receiveDevReply(new DevReply("answer"));
		// At 179 s nothing is reported. At 180 s the one new reply is reported, and the check 180
		// s later reports 0.
		ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS);
		assertFalse(gameLog().contains("UmengUserMessageSum 1"));
		assertEquals(Arrays.asList("UmengUserMessageSum 1"), receivedAfter(() -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)));
		assertEquals(Arrays.asList("UmengUserMessageSum 0"), receivedAfter(() -> ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS)));
	}

	@Test
	public void toastsShow() {
		SharedManager.ShowToastShort("short tip");
		assertEquals("short tip", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		SharedManager.ShowToastLong("long tip");
		assertEquals("long tip", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void openUriSendsViewIntent() {
		SharedManager.OpenUri("https://example.test/page");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.test/page"), view.getData());
	}

	@Test
	public void clipboardGivesPlainTextOrEmpty() {
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "GIFT-2024"));
		assertEquals("GIFT-2024", SharedManager.GetStringFromClipboard());
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.test")));
		// A clip holding a URI instead of text gives "", and so does an empty clipboard.
		assertEquals("", SharedManager.GetStringFromClipboard());
		clipboard.clearPrimaryClip();
		assertEquals("", SharedManager.GetStringFromClipboard());

		// The game's native side reads from its own thread: the fresh text, not the last read's.
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "GIFT-2025"));
		FutureTask<String> read = new FutureTask<>(SharedManager::GetStringFromClipboard);
		new Thread(read).start();
		// get runs only once the task is done, so the poll never blocks.
		assertEquals("GIFT-2025", LaunchApp.await(() -> read.isDone() ? get(read) : null));
	}

	private static String get(FutureTask<String> task) {
		try {
			return task.get();
		} catch (Exception ex) {
			// Wraps the checked exceptions of get so the helper fits inside a lambda.
			throw new IllegalStateException(ex);
		}
	}

	@Test
	public void deviceAndAppInfoAreFilled() {
		String[] values = { SharedManager.GetOpenUDID(), SharedManager.GetPackageName(), SharedManager.GetSdCardPath(),
				SharedManager.GetOsValue(), SharedManager.GetOsVersion(), SharedManager.GetSequence(),
				SharedManager.GetMacAddress(), SharedManager.GetUA(), SharedManager.GetAcode(),
				SharedManager.GetGameVersion(), SharedManager.GetOurGameSign() };
		for (String value : values)
			assertNotNull(value);
		assertFalse(SharedManager.GetOpenUDID().isEmpty());
		assertEquals(game.getPackageName(), SharedManager.GetPackageName());
		assertEquals("android", SharedManager.GetOsValue());
		// The path ends with a separator, so callers can append a file name directly.
		assertTrue(SharedManager.GetSdCardPath().endsWith("/"));
	}

	@Test
	public void logSwitchFollowsDebuggableOrMarkerFile() throws Exception {
		MyApplication.s_bDebuggable = false;
		// Resetting s_bLogFileScanned before each check makes GetLogEnabled look again instead of
		// reusing its earlier answer.
		ReflectionHelpers.setStaticField(SharedManager.class, "s_bLogFileScanned", false);
		assertFalse(SharedManager.GetLogEnabled());

		// The marker is a file named after the package plus .txt at the root of external storage;
		// its presence alone turns logging on.
		File marker = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + ".txt");
		assertTrue(marker.createNewFile());
		ReflectionHelpers.setStaticField(SharedManager.class, "s_bLogFileScanned", false);
		assertTrue(SharedManager.GetLogEnabled());
		marker.delete();

		ReflectionHelpers.setStaticField(SharedManager.class, "s_bLogFileScanned", false);
		// Debuggable turns logging on with no marker file. It is reset afterwards so other tests
		// see false.
		MyApplication.s_bDebuggable = true;
		assertTrue(SharedManager.GetLogEnabled());
		MyApplication.s_bDebuggable = false;
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button keeps the game running; the positive one below finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}

	@Test
	public void cleanLocalDataKeepsLibPaths() throws Exception {
		// root is the app's data directory, the parent of files and cache.
		File root = game.getFilesDir().getParentFile();
		File save = new File(game.getFilesDir(), "save.dat");
		File cache = new File(game.getCacheDir(), "cache.tmp");
		File slot = new File(game.getFilesDir(), "saves/slot1.dat");
		File lib = new File(root, "lib/libgame.so");
		lib.getParentFile().mkdirs();
		slot.getParentFile().mkdirs();
		for (File file : new File[] { save, cache, slot, lib })
			assertTrue(file.createNewFile());
		// Removes files, cache contents and nested folders under the data directory, but keeps
		// lib, which holds the native library.
		Utils.CleanLocalData(game);
		assertFalse(save.exists());
		assertFalse(cache.exists());
		assertFalse(slot.getParentFile().exists());
		assertTrue(lib.exists());
	}
}
