/*
 * Robolectric test that builds both NativeAdViewBuilder layouts from Gson-parsed beans whose image
 * URLs point at a local MockWebServer. It waits on the real network for the images to reach the
 * main looper, then checks which ImageViews got a drawable and what a click starts. The server
 * answers every path with the same small PNG, so only the paths and status codes differ between
 * images.
 */
package ssp.api.ad.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import ssp.api.ad.entity.AdAcquireResult.ListBean.NativeBean;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewBuilderTest {
	private Activity activity;
	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		server = new MockWebServer();
		// A 404 answers with an image too: only the status may keep it off the view.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return new MockResponse().setResponseCode(request.getPath().contains("missing") ? 404 : 200)
						.setBody(new Buffer().write(image));
			}
		});
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private NativeBean bean(String link, String... images) {
		StringBuilder urls = new StringBuilder();
		for (String image : images) {
			// Joins the paths into a JSON array: the first gets a leading quote and the rest a
			// comma and quote, and each path becomes a full URL on the local server.
			urls.append(urls.length() == 0 ? "\"" : ",\"").append(server.url(image)).append('"');
		}
		// The keys match NativeBean's field names. The icon always points at /icon.png, which the
		// server answers with 200.
		return new Gson().fromJson("{\"titleBean\":{\"text\":\"Title\",\"textSize\":\"M\",\"textColor\":\"#333333\"},"
				+ "\"listImagesBean\":{\"width\":200,\"height\":100,\"url\":[" + urls + "]},"
				+ "\"iconBean\":{\"width\":20,\"height\":20,\"url\":\"" + server.url("/icon.png") + "\"},"
				+ "\"blockBean\":{\"backgroundColor\":\"#FFFFFF\"},\"linkBean\":{\"link\":\"" + link + "\"},"
				+ "\"author\":{\"text\":\"Author\"}}", NativeBean.class);
	}

	/** Runs the main looper until every view shows its image, or ten seconds have passed. */
	private static void awaitImages(ImageView... views) throws InterruptedException {
		// A wall-clock deadline, because the downloads run on OkHttp's threads and reach the views
		// only when the looper idles. Sleeping between idles gives those threads time to post.
		long deadline = System.currentTimeMillis() + 10000;
		for (ImageView view : views) {
			while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Checked after the loop, so a view still empty at the deadline fails here.
			assertNotNull(view.getDrawable());
		}
	}

	private static ImageView image(ViewGroup root, int row, int index) {
		return (ImageView) ((ViewGroup) root.getChildAt(row)).getChildAt(index);
	}

	@Test
	public void layoutsShowServedImagesAndClickOpensLink() throws Exception {
		// The second image path contains "missing", so the server answers it with a 404.
		ViewGroup multi = (ViewGroup) new NativeAdViewBuilder(activity, bean("https://ad.example/x", "/a.png", "/missing.png"))
				.buildMultiImageLayout();
		ViewGroup side = (ViewGroup) new NativeAdViewBuilder(activity, bean("", "/b.png")).buildSideImageLayout();
		awaitImages(image(multi, 1, 0), image(multi, 2, 0), image(side, 0, 1), image(side, 1, 0));
		// This is the /missing.png view: the 404 body is a valid PNG, so only the status check
		// keeps it empty.
		assertNull(image(multi, 1, 1).getDrawable());

		multi.performClick();
		// Robolectric records started activities instead of launching them; the next one should be
		// a VIEW intent for the bean's link.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://ad.example/x", intent.getDataString());
		side.performClick();
		// With an empty link, the click starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
