/*
 * Robolectric tests that drive AdOverlayBuilder and AdDialog by hand on a paused main looper. Each
 * test builds the view, starts the countdown task the way the host posts it, then moves the clock
 * forward one second per tick and checks the labels, the callbacks and the cross or spinner. Both
 * callbacks append strings to events, so every assertion compares the whole ordered history of
 * what was reported.
 */
package ssp.api.ad.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ssp.api.ad.port.AdCloseCallBack;
import ssp.api.ad.port.VideoStateCallBack;

/** AdOverlayBuilder and AdDialog, driven as a host app drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdOverlayTest {
	private Activity activity;
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();
	private final AdCloseCallBack close = new AdCloseCallBack() {
		@Override
		public void adClose() {
			events.add("close");
		}
	};
	private final VideoStateCallBack video = new VideoStateCallBack() {
		@Override
		public void playComplete(int progress) {
			events.add("complete " + progress);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Posts the task as the host does and runs its first, immediate, run. */
	private static void start(Handler handler, Runnable task) {
		handler.post(task);
		// idle runs only what is due now, without moving the clock, so only the task's first run
		// happens here; later runs wait for tick.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tick() {
		// idleFor moves the paused clock forward one second and runs every task that falls due
		// along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void countdownOverlayCountsDownThenCloses() {
		AdOverlayBuilder builder = new AdOverlayBuilder(activity, new View(activity), true);
		FrameLayout layout = builder.createCountdownView("秒后关闭", 3, close);
		activity.setContentView(layout);
		// Child 0 is the wrapped ad view and child 1 the countdown label added above it.
		ViewGroup label = (ViewGroup) layout.getChildAt(1);
		start(builder.handler, builder.countdownTask);
		List<String> shown = new ArrayList<>();
		// The loop stops once close is reported, or after five labels, so a countdown that never
		// ends fails the assertion instead of looping forever.
		while (events.isEmpty() && shown.size() < 5) {
			shown.add(((TextView) label.getChildAt(0)).getText() + "" + ((TextView) label.getChildAt(1)).getText());
			tick();
		}
		// A three-second countdown shows 3, 2 and 1. The close comes on the tick after 1, and the
		// loop exits before recording another label.
		assertEquals("[3秒后关闭 , 2秒后关闭 , 1秒后关闭 ]", shown.toString());
		assertEquals("[close]", events.toString());
		// Closing removes every child from the wrapper, including the ad view.
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void videoOverlayCompletesAndShowsCross() {
		AdOverlayBuilder builder = new AdOverlayBuilder(activity, new View(activity), true);
		activity.setContentView(builder.createVideoView(video));
		// For video, the length arrives through the listener rather than the builder, and here it
		// is given before the task starts.
		builder.getListener().onCountdown(2);
		start(builder.handler, builder.countdownTask);
		tick();
		// After one second of two, nothing has been reported and the cross is still hidden.
		assertTrue(events.isEmpty());
		assertEquals(View.INVISIBLE, builder.loadingView.getVisibility());
		tick();
		// On the second tick the countdown ends: playComplete receives 100 and the cross becomes
		// visible.
		assertEquals("[complete 100]", events.toString());
		assertEquals(View.VISIBLE, builder.loadingView.getVisibility());
	}

	@Test
	public void textDialogClosesAfterCountdown() {
		// The text form of AdDialog takes the label, the length and the close callback in its
		// constructor instead of through a listener.
		AdDialog ad = new AdDialog(activity, new View(activity), "秒后关闭", 2, close);
		ad.dialog.show();
		start(ad.handler, ad.countdownTask);
		tick();
		// After one second of two the dialog is still showing; it dismisses itself on the second
		// tick.
		assertTrue(ad.dialog.isShowing());
		tick();
		assertEquals("[close]", events.toString());
		assertFalse(ad.dialog.isShowing());
	}

	@Test
	public void videoDialogCompletesAndShowsCross() {
		AdDialog ad = new AdDialog(activity, new View(activity), true, video);
		ad.dialog.show();
		assertEquals(View.INVISIBLE, ad.spinner.getVisibility());
		ad.getListener().onCountdown(1);
		start(ad.handler, ad.countdownTask);
		// With a one-second countdown, the immediate first run reports nothing; completion comes
		// only after a tick.
		assertTrue(events.isEmpty());
		tick();
		assertEquals("[complete 100]", events.toString());
		assertEquals(View.VISIBLE, ad.spinner.getVisibility());
	}
}
