/*
 * Builds a FrameLayout that holds an ad's view at full size, so overlays added later stack above
 * it in FrameLayout's child order. It also reports the current screen orientation.
 */
package ssp.api.ad.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an ad's view in a FrameLayout, so that countdowns and the close cross can be laid on top.
 */
public class ContainerBuilder {
	private Context context;

	public ContainerBuilder(Context context) {
		this.context = context;
	}

	public FrameLayout wrap(View contentView) {
		FrameLayout container = new FrameLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The ad view becomes child 0, so anything added after it draws on top.
		container.addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return container;
	}

	/**
	 * Whether the screen stands in portrait now.
	 */
	public static boolean isPortrait() {
		// Reads the system Resources, so no Context is needed. It returns false for landscape and
		// for an undefined orientation.
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
