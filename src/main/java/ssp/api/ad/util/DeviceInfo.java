/*
 * Collects the device facts an ad request sends, all in one pass in the constructor, into static
 * fields that every later reader shares. Constructing an instance is what refreshes them: before
 * the first construction the getters give null or 0, and each later construction overwrites every
 * value. SecurityExceptions from missing permissions are caught and stored as "", so a request can
 * still be built. ScreenSize and DisplaySize are measured separately, on demand, and keep nothing
 * static.
 */
package ssp.api.ad.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * The device facts sent with an ad request. The constructor reads them all from the Activity
 * once; the static getters return what the latest instance read.
 */
public class DeviceInfo {
	private static int apiVersion;
	private static String osVersion;
	private static String deviceBrand;
	private static String deviceModel;
	private static String packageName;
	private static String appName;
	private static String muid;
	private static int connType;
	private static String carrier;
	private static int orientation;
	private static String remoteIp;
	/** "lat:lng", or "" without a location. */
	private static String location;
	/**
	 * The fix's time in milliseconds since the epoch, as Location.getTime gives it; 0 when there
	 * is no location.
	 */
	private static long coordTime;
	private static float screenDensity;
	private static int screenDpi;
	private static String macAddress;
	private static String language;

	public DeviceInfo(Activity activity) {
		apiVersion = Build.VERSION.SDK_INT;
		osVersion = Build.VERSION.RELEASE;
		deviceBrand = Build.BRAND;
		deviceModel = Build.MODEL;
		packageName = activity.getPackageName();
		appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId throws SecurityException without the phone-state permission. The catch
			// lets the constructor carry on with an empty muid, and orEmpty covers a null id.
			muid = orEmpty(telephony.getDeviceId());
		} catch (SecurityException e) {
			muid = "";
		}
		carrier = orEmpty(telephony.getNetworkOperatorName());

		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// -1 marks "no active network", since ConnectivityManager's type constants start at 0.
		connType = network != null ? network.getType() : -1;
		// A Configuration constant: 1 for portrait, 2 for landscape.
		orientation = activity.getResources().getConfiguration().orientation;
		// Despite the field's name, this is the first non-loopback IPv4 address on a local
		// interface, not an address seen from outside the device.
		remoteIp = readRemoteIp();
		readLocation((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// density is the dp scale factor and densityDpi the dots per inch, so 320 dpi gives a
		// density of 2.0.
		screenDensity = metrics.density;
		screenDpi = metrics.densityDpi;

		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			// Reading the MAC address may also need a permission; a SecurityException leaves "".
			macAddress = orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (SecurityException e) {
			macAddress = "";
		}
		// Only the language code, such as "en", without the country.
		language = Locale.getDefault().getLanguage();
	}

	private static String orEmpty(String value) {
		return value != null ? value : "";
	}

	private static String readRemoteIp() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, and
			// the first match wins. With both wifi and mobile up, the result depends on that
			// order.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Loopback and IPv6 addresses are skipped; if nothing matches, the loops end
					// and "" is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			AdUtils.log("读取IP失败: " + e.getMessage());
		}
		return "";
	}

	private static void readLocation(LocationManager locationManager) {
		// Reset first, so a reading that finds no fix clears whatever an earlier construction
		// stored.
		location = "";
		coordTime = 0;
		Location last = null;
		try {
			// Only cached fixes are read and no new location is requested. GPS is tried first, and
			// the network provider only when GPS has no cached fix.
			last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			AdUtils.log("无定位权限");
		}
		if (last != null) {
			// Plain double-to-string concatenation: latitude 30.5 and longitude 114.3 give
			// "30.5:114.3".
			location = last.getLatitude() + ":" + last.getLongitude();
			coordTime = last.getTime();
		}
	}

	public static int getApiVersion() {
		return apiVersion;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getDeviceBrand() {
		return deviceBrand;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getAppName() {
		return appName;
	}

	public static String getMuid() {
		return muid;
	}

	public static int getConnType() {
		return connType;
	}

	public static String getCarrier() {
		return carrier;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static String getRemoteIp() {
		return remoteIp;
	}

	public static String getLocation() {
		return location;
	}

	public static long getCoordTime() {
		return coordTime;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static int getScreenDpi() {
		return screenDpi;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static String getLanguage() {
		return language;
	}

	/**
	 * The whole screen in pixels.
	 */
	public static class ScreenSize {
		public int width;
		public int height;

		public ScreenSize(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			// getRealMetrics counts the whole display, system bars included, so this width can
			// exceed DisplaySize.width.
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
	}

	/**
	 * The width in pixels that the display gives the app.
	 */
	public static class DisplaySize {
		public int width;

		public DisplaySize(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			// getMetrics leaves out areas the system reserves, so this width can be smaller than
			// ScreenSize.width.
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
		}
	}
}
