/*
 * A centre-cropped ImageView with a fully transparent background, centred in its FrameLayout
 * parent, with padding and size taken from AdUtils.createLayoutParams.
 */
package ssp.api.ad.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ssp.api.ad.util.AdUtils;

public class BaseImageView extends ImageView {
	private FrameLayout.LayoutParams layoutParams;

	public BaseImageView(Context context, int padding, int height, int width, boolean wrapContent) {
		super(context);
		layoutParams = AdUtils.createLayoutParams(context, padding, height, width, wrapContent);
		layoutParams.gravity = Gravity.CENTER;
		setScaleType(ScaleType.CENTER_CROP);
		setLayoutParams(layoutParams);
		setBackgroundColor(Color.argb(0, 0, 0, 0));
	}
}
