/*
 * Runs AdFlipper against the local AdServer and waits on the main looper until posted ads arrive.
 * Covers offsets, clicks and long presses, animation types, and how empty or unparseable answers
 * and a failed list request show nothing.
 */
package com.mobile.app.ads;

import static com.tallavel.che.chonkngke.mumayi.Tong3Test.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mobile.app.config.ServerConfig;
import com.mobile.app.main.GEInstance;
import com.tallavel.che.chonkngke.mumayi.Tong3Test;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad banner's rules and error paths, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdFlipperTest {

	private Activity activity;
	private LinearLayout container;

	@Before
	public void setUp() throws Exception {
		// Reset before every test, because serverUrl is static and
		// emptyOrUnreadableAnswersShowNothing appends to it.
		ServerConfig.serverUrl = Tong3Test.server();
		activity = Robolectric.setupActivity(Activity.class);
		container = new LinearLayout(activity);
	}

	/**
	 * waitUntil returns silently on timeout, so assertEquals turns a timeout into a failure; the
	 * parent check shows that the first ad attached the flipper to the container.
	 */
	private AdFlipper loaded(int offset, int ads) throws InterruptedException {
		AdFlipper flipper = new AdFlipper(activity, offset, 0, container);
		flipper.execute();
		waitUntil(() -> flipper.flipper.getChildCount() == ads);
		assertEquals(ads, flipper.flipper.getChildCount());
		assertSame(container, flipper.flipper.getParent());
		return flipper;
	}

	@Test
	public void offsetSkipsAdsAndNegativeOffsetAsksFromTheFirst() throws Exception {
		// The server has three ads: offset 1 leaves two, starting at Star Racer, and offset -1
		// still yields all three, starting at Puzzle Garden.
		assertEquals("Star Racer", ((TextView) loaded(1, 2).flipper.getCurrentView()).getText());
		assertEquals("Puzzle Garden", ((TextView) loaded(-1, 3).flipper.getCurrentView()).getText());
	}

	@Test
	public void clickOpensTheShownLinkAndLongPressClosesTheBanner() throws Exception {
		AdFlipper flipper = loaded(0, 3);
		// showNext moves to the second ad, so the click must open Star Racer's link, not the first
		// ad's.
		flipper.flipper.showNext();
		flipper.flipper.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/star-racer.apk", opened.getDataString());
		assertTrue(flipper.flipper.performLongClick());
		assertEquals(View.GONE, flipper.flipper.getVisibility());
		assertEquals("广告已关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyAnimationTypeLoadsAndTypeFourTurnsTheBanner() {
		// Types 0 to 5 only have to construct and apply without throwing; only type 4 is checked
		// further.
		for (int type = 0; type <= 5; type++) {
			new AdFlipper(activity, 0, type, container).setAnimationType(type);
		}
		AdFlipper flipper = new AdFlipper(activity, 0, 0, container);
		flipper.setAnimationType(4);
		assertTrue(flipper.flipper.getAnimation() instanceof Rotate3dAnimation);
		flipper.setVisibility(View.GONE);
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void emptyOrUnreadableAnswersShowNothing() throws Exception {
		ServerConfig.serverUrl += "missing/";
		AdFlipper flipper = new AdFlipper(activity, 0, 0, container);
		flipper.execute();
		// Under missing/ every path answers 404, and the finished task holds an empty result.
		waitUntil(() -> flipper.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("", flipper.result);
		// Feeds the parser the empty result and then text that is not JSON; neither may post an ad
		// once the looper drains.
		new AdRunnable(flipper).run();
		flipper.result = "not json";
		new AdRunnable(flipper).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, flipper.flipper.getChildCount());

		GEInstance sdk = new GEInstance();
		sdk.initialize(activity, "KEY", "ID");
		sdk.loadListAd();
		// The list request also gets a 404, so the wait runs its full three seconds and no dialog
		// may appear.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
