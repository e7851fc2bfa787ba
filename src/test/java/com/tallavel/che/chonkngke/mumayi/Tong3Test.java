/*
 * Launches the menu activity afresh for each test against the local AdServer, and checks its
 * window, push banner, button dialogs, back key, getServiceDate and DownloadActivity. The static
 * helpers here are shared with AdFlipperTest: one server per JVM, and polling that drains the main
 * looper.
 */
package com.tallavel.che.chonkngke.mumayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;
import com.mobile.app.config.ServerConfig;
import com.mobile.app.main.GEInstance;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu's jobs, through Tong3 as Robolectric launches it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class Tong3Test {

	/**
	 * Shared by every test class in the JVM, so the server starts once and keeps one port.
	 */
	private static String server;

	private Tong3 activity;

	/** The stand-in ad server's base URL, started once. */
	public static String server() throws Exception {
		if (server == null) {
			server = AdServer.start();
		}
		return server;
	}

	/** Idles the main looper until done holds, three seconds at most. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 60 rounds of 50 ms, about three seconds; it returns silently on timeout, so
		// callers assert the condition themselves.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling runs whatever worker threads posted to the main looper, such as AdHandler
			// messages or runOnUiThread dialogs.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the ad list that opens after the dialog before, and checks its titles. */
	public static AlertDialog adList(AlertDialog before) throws InterruptedException {
		// Compares by identity: pass the dialog already shown, or null if none was, to wait for a
		// newer one.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Puzzle Garden", shadowOf(list).getItems()[0]);
		assertEquals(3, shadowOf(list).getItems().length);
		return list;
	}

	@Before
	public void launch() throws Exception {
		ServerConfig.serverUrl = server();
		activity = Robolectric.setupActivity(Tong3.class);
	}

	private View[] buttons() {
		// In order start, more and exit; the tests index this array the same way.
		return new View[] {activity.first.getChildAt(0), activity.middle.getChildAt(0),
				activity.first.getChildAt(2)};
	}

	@Test
	public void launchShowsTheFullScreenMenu() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(activity.backgroundBitmap);
		// Example: 480 pixels across gives buttons 320 wide and 106 high.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		for (View button : buttons()) {
			assertEquals(width, button.getLayoutParams().width);
			assertEquals(width / 3, button.getLayoutParams().height);
			// An alpha of 180 out of 255 leaves each button partly see-through.
			assertEquals(180, button.getBackground().getAlpha());
		}
		assertEquals(0, activity.nowDate.getMonth());
		assertEquals(31, activity.okDay.getDate());
		// Shows that launch called initialize with the app's own key and channel.
		assertEquals("&appkey=YOUR_APP_KEY&channel=T1001", ServerConfig.paramSuffix);
	}

	@Test
	public void launchShowsThePushAdOverTheMenu() throws Exception {
		ArrayList<View> shown = new ArrayList<>();
		// findViewsWithText appends, so shown can repeat views across rounds; only the first match
		// is used, and the wait ends once its flipper holds all three ads.
		waitUntil(() -> {
			activity.getWindow().getDecorView().findViewsWithText(shown, "Puzzle Garden",
					View.FIND_VIEWS_WITH_TEXT);
			return !shown.isEmpty() && ((ViewFlipper) shown.get(0).getParent()).getChildCount() == 3;
		});
		assertEquals(3, ((ViewFlipper) shown.get(0).getParent()).getChildCount());
	}

	@Test
	public void startShakesAndItsDialogOpensTheAdList() throws Exception {
		buttons()[0].performClick();
		// Each button click must start the activity's shared animation on that button.
		assertSame(activity.animation, buttons()[0].getAnimation());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("请先激活"));
		assertEquals("免费获取积分", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The positive button leads on to the ad list, so adList waits for a dialog newer than
		// this one.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		adList(dialog);
	}

	@Test
	public void moreShakesAndOpensTheAdList() throws Exception {
		buttons()[1].performClick();
		assertSame(activity.animation, buttons()[1].getAnimation());
		adList(null);
	}

	@Test
	public void choosingAnAdInTheListOpensItsLink() throws Exception {
		GEInstance sdk = new GEInstance();
		sdk.initialize(activity, "KEY", "ID");
		sdk.loadListAd();
		shadowOf(adList(null)).clickOnItem(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/star-racer.apk", opened.getDataString());
	}

	@Test
	public void exitFinishesOnlyOnConfirm() {
		buttons()[2].performClick();
		assertSame(activity.animation, buttons()[2].getAnimation());
		// The negative button must leave the activity running; a second press then confirms and
		// finishes it.
		assertConfirmDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		buttons()[2].performClick();
		assertConfirmDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeExitAndOtherKeysGoOn() {
		// Back is consumed and opens the confirm dialog instead of finishing at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertConfirmDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Other keys return false and must open no new dialog, so the latest dialog stays the same
		// object.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Presses the given button on the exit confirm, then drains the main looper so the effects of
	 * its handler show.
	 */
	private void assertConfirmDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void getServiceDateReturnsTheBodyOfAnOkAnswerOnly() throws Exception {
		// adlist.php answers 200 with the list, while missing.php answers 404, which must give an
		// empty string.
		assertTrue(activity.getServiceDate(server + "adlist.php").contains("Word Tiles"));
		assertEquals("", activity.getServiceDate(server + "missing.php"));
	}

	@Test
	public void downloadActivityEnqueuesTheUrlAndFinishes() {
		Intent intent = new Intent(activity, DownloadActivity.class)
				.putExtra("url", "http://localhost/star-racer.apk");
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent)
				.setup().get();
		DownloadManager manager = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
		// Robolectric records each enqueued request, so request 0 is the one onCreate queued.
		assertEquals("http://localhost/star-racer.apk",
				shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
		assertTrue(download.isFinishing());
	}
}
