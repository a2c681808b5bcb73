/*
 * Shared SDK helpers for reading manifest meta-data and the SDK's own SharedPreferences, logging
 * under one tag, converting dp to pixels, and building the views laid over an ad. The view
 * builders give fixed Gravity.TOP|RIGHT params for a FrameLayout, so the cross and the countdown
 * label belong in a FrameLayout such as the one ContainerBuilder.wrap returns.
 * CountdownViewFactory keeps the TextViews of the last layout it built in static fields.
 * createLayout must therefore run before createCountText or createCloseText, and each new layout
 * replaces what those two hand out.
 */
package ssp.api.ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ssp.api.ad.internal.CrossView;

public class AdUtils {
	/** The SharedPreferences file where the SDK keeps its own values, such as "adSize". */
	public static final String PREFS_NAME = "ssp_ad_sdk";
	private static final String TAG = "ssp_ad";
	/** Half-transparent dark, so white marks show over any ad. */
	private static final int OVERLAY_BACKGROUND = 0x80000000;
	/**
	 * The side of the cross's square in dp; at density 2 this gives 60 px.
	 */
	private static final int LOADING_VIEW_SIZE_DP = 30;

	/**
	 * The value under key in the app's manifest meta-data, as a string; "" when there is none.
	 */
	public static String readMetaData(Activity activity, String key) {
		try {
			// metaData is null when the manifest declares no meta-data, hence the check. A
			// non-string value goes through String.valueOf, so an integer appid of 1234 reads as
			// "1234".
			Bundle metaData = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData != null ? metaData.get(key) : null;
			if (value != null) {
				return String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			log("找不到应用信息: " + e.getMessage());
		}
		return "";
	}

	/**
	 * The string stored under key in the SDK's SharedPreferences file, or null.
	 */
	public static String readString(Activity activity, String key) {
		// The Activity is only a route to the file: the file is app-wide, so every Activity of the
		// app sees the same values under PREFS_NAME.
		return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static int dp(Context context, int dp) {
		// Scales by the screen density and rounds to the nearest pixel. At density 1.5, 30 dp
		// gives 45 px and 6 dp gives 9 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Rounds a computed size to the nearest whole pixel.
	 */
	public static int toPixels(double px) {
		// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(px);
	}

	/**
	 * Width by height dp, or wrapping its content both ways, with padding dp as the margin on
	 * every side.
	 */
	public static FrameLayout.LayoutParams createLayoutParams(Context context, int padding,
			int height, int width, boolean wrapContent) {
		// Height comes before width in this method's arguments, but the LayoutParams constructor
		// takes width first. When wrapContent is true, both sizes are ignored.
		FrameLayout.LayoutParams params = wrapContent
				? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT)
				: new FrameLayout.LayoutParams(dp(context, width), dp(context, height));
		int margin = dp(context, padding);
		params.setMargins(margin, margin, margin, margin);
		return params;
	}

	/**
	 * A white cross on a dark square at the top right of a FrameLayout, invisible until the caller
	 * shows it.
	 */
	public static CrossView createLoadingView(Context context) {
		CrossView crossView = new CrossView(context);
		int size = dp(context, LOADING_VIEW_SIZE_DP);
		crossView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		// An 8 dp inset on every side of the 30 dp square leaves a 14 dp inner area.
		int inset = dp(context, 8);
		crossView.setPadding(inset, inset, inset, inset);
		crossView.setColor(Color.WHITE);
		crossView.setBackgroundColor(OVERLAY_BACKGROUND);
		// INVISIBLE rather than GONE, so the view keeps its place in the layout. The video tests
		// expect it to become VISIBLE once the countdown completes.
		crossView.setVisibility(View.INVISIBLE);
		return crossView;
	}

	/**
	 * Builds the countdown label: the count, then the close text, at the top right of a
	 * FrameLayout. createCountText and createCloseText hand out the two TextViews of the latest
	 * layout.
	 */
	public static class CountdownViewFactory {
		private static TextView countText;
		private static TextView closeText;

		public static LinearLayout createLayout(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			layout.setBackgroundColor(OVERLAY_BACKGROUND);
			int inset = dp(context, 6);
			// Padding is 6 dp across and half that up and down, halved after rounding. At density
			// 1.5 the inset is 9 px, so the vertical padding is 4 px by integer division.
			layout.setPadding(inset, inset / 2, inset, inset / 2);
			// Each call replaces the static TextViews, so the getters can no longer reach the
			// views of an earlier layout.
			countText = new TextView(context);
			countText.setTextColor(Color.WHITE);
			closeText = new TextView(context);
			closeText.setTextColor(Color.WHITE);
			// The order matters: child 0 is the count and child 1 the close text, which is how the
			// overlay test reads them.
			layout.addView(countText);
			layout.addView(closeText);
			return layout;
		}

		/**
		 * Creates nothing: it returns the count TextView of the latest createLayout call, or null
		 * before the first call.
		 */
		public static TextView createCountText() {
			return countText;
		}

		public static TextView createCloseText() {
			return closeText;
		}
	}
}
