/*
 * Robolectric tests for AdRequest. Each builds a request from an Activity, calls populateParams,
 * parses toQueryString back into decoded pairs, and checks both the position fields set on the
 * request and the device facts packed as JSON under ext.req. The first test fakes manifest
 * meta-data, a location permission and a GPS fix before the request is built.
 */
package ssp.api.ad.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Map<String, String> query(AdRequest request) throws Exception {
		request.populateParams();
		Map<String, String> pairs = new HashMap<>();
		// Only a URL-encoded query makes a valid URI: c_device has spaces and ext has quotes.
		for (String pair : new URI("http://localhost/?" + request.toQueryString()).getRawQuery().split("&")) {
			// The limit of 2 keeps an "=" inside a value from splitting it again.
			String[] keyValue = pair.split("=", 2);
			// URLDecoder also turns "+" back into a space, so encoded spaces in c_device come back
			// intact.
			pairs.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		return pairs;
	}

	private static JsonObject req(Map<String, String> pairs) {
		// ext holds a JSON object whose req member carries the device facts.
		return JsonParser.parseString(pairs.get("ext")).getAsJsonObject().getAsJsonObject("req");
	}

	@Test
	public void queryCarriesPositionAndDeviceFacts() throws Exception {
		Bundle metaData = new Bundle();
		// An integer meta-data value; the assertion below expects it back as the string "1234".
		metaData.putInt("appid", 1234);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.5);
		location.setLongitude(114.3);
		location.setTime(1000);
		// simulateLocation makes this the last known GPS fix that getLastKnownLocation returns.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

		AdRequest request = new AdRequest(activity);
		request.setPosId("p1");
		request.setTpl(2);
		request.setPosW(320);
		request.setPosH(50);
		request.setDataFmt("json");
		Map<String, String> pairs = query(request);

		assertEquals("p1", pairs.get("posid"));
		assertEquals("2", pairs.get("tpl"));
		assertEquals("320", pairs.get("posw"));
		assertEquals("50", pairs.get("posh"));
		assertEquals("json", pairs.get("datafmt"));
		JsonObject req = req(pairs);
		assertEquals("1234", req.get("appid").getAsString());
		assertEquals(35, req.get("apiver").getAsInt());
		// Brand and model are joined by two spaces in c_device.
		assertEquals(Build.BRAND + "  " + Build.MODEL, req.get("c_device").getAsString());
		assertEquals(activity.getPackageName(), req.get("c_pkgname").getAsString());
		DisplayMetrics screen = new DisplayMetrics();
		// The expected size comes from getRealMetrics, the whole display, which is how ScreenSize
		// measures it.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
		assertEquals(screen.widthPixels, req.get("c_w").getAsInt());
		assertEquals(screen.heightPixels, req.get("c_h").getAsInt());
		assertEquals("30.5", req.get("lat").getAsString());
		assertEquals("114.3", req.get("lng").getAsString());
		// coordtime passes through unchanged as the fix's time in milliseconds.
		assertEquals(1000, req.get("coordtime").getAsLong());
	}

	@Test
	public void withoutLocationLatAndLngAreEmpty() throws Exception {
		// With no fix and no meta-data entry, lat, lng and appid are present as "" rather than
		// missing.
		JsonObject req = req(query(new AdRequest(activity)));
		assertEquals("", req.get("lat").getAsString());
		assertEquals("", req.get("lng").getAsString());
		assertEquals("", req.get("appid").getAsString());
	}
}
