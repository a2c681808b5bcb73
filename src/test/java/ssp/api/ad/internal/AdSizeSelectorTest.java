/*
 * Robolectric tests for AdSizeSelector. Each test stores an adSize JSON in the SDK's preferences,
 * builds a selector for a type number, and checks the width and height chosen for the emulated 160
 * dpi screen. The JSON each test writes shows type 1 reading banner, 2 insert and 4 full.
 */
package ssp.api.ad.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ssp.api.ad.port.AdProvider;
import ssp.api.ad.util.AdUtils;

/** Robolectric's screen is 160 dpi. */
@RunWith(RobolectricTestRunner.class)
public class AdSizeSelectorTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String entry(int min, int max, int w, int h) {
		return "{\"dpi\":{\"min\":" + min + ",\"max\":" + max + "},\"size\":{\"w\":" + w + ",\"h\":" + h + "}}";
	}

	private AdSizeSelector select(int type, String json) {
		activity.getSharedPreferences(AdUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("adSize", json).commit();
		return new AdSizeSelector(activity, type);
	}

	private static void assertSize(int w, int h, AdSizeSelector selector) {
		assertEquals(w + "x" + h, selector.getWidth() + "x" + selector.getHeight());
	}

	@Test
	public void bandHoldingScreenDpiWins() {
		// At 160 dpi only the 120 to 240 band holds the screen, so 320x50 wins over its
		// neighbours.
		assertSize(320, 50, select(1, "{\"banner\":[" + entry(0, 120, 100, 10) + ","
				+ entry(120, 240, 320, 50) + "," + entry(240, 0, 640, 100) + "]}"));
	}

	@Test
	public void missingOrClearedSizesGiveZero() {
		// With nothing stored the result is 0x0. In the second case neither band, 480 to 640 or 0
		// to 0, holds 160 dpi.
		assertSize(0, 0, new AdSizeSelector(activity, 1));
		assertSize(0, 0, select(2, "{\"insert\":[" + entry(480, 640, 9, 9) + "," + entry(0, 0, 1, 1) + "]}"));
	}

	@Test
	public void tvModeTakesInvertedBandsOnceAndIsCleared() {
		AdProvider.isTV = true;
		// In TV mode the band from 300 to 100, whose max is below its min, is taken at 160 dpi,
		// even though a normal band also holds 160.
		assertSize(1920, 1080, select(1, "{\"banner\":[" + entry(0, 240, 320, 50) + ","
				+ entry(300, 100, 1920, 1080) + "]}"));
		assertFalse(AdProvider.isTV);
	}

	@Test
	public void fullSizeFollowsOrientation() {
		String json = "{\"full\":[" + entry(0, 240, 1080, 1920) + "," + entry(0, 240, 1920, 1080) + "]}";
		assertSize(1080, 1920, select(4, json));
		// setQualifiers switches the emulated configuration to landscape, so the same JSON then
		// gives the landscape size.
		RuntimeEnvironment.setQualifiers("land");
		assertSize(1920, 1080, select(4, json));
	}
}
