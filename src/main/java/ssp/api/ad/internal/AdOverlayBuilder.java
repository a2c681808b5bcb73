/*
 * Builds the same countdown overlays as AdDialog, but returns them as FrameLayouts to embed rather
 * than as a dialog. createView and createVideoView return the content with a CrossView on top.
 * createCountdownView and createVideoCloseView return it with a close-label and number row. In the
 * two video variants, handler and countdownTask stay unset until getListener().onCountdown is
 * called, and the caller then posts countdownTask on handler. Each create call overwrites the
 * shared view, text and listener fields, so one builder tracks only the overlay it made last.
 */
package ssp.api.ad.internal;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ssp.api.ad.port.AdCloseCallBack;
import ssp.api.ad.port.AdVideo;
import ssp.api.ad.port.VideoStateCallBack;
import ssp.api.ad.request.CountdownListener;
import ssp.api.ad.util.AdUtils;
import ssp.api.ad.util.ContainerBuilder;

public class AdOverlayBuilder {
	public CrossView loadingView;
	private boolean fullScreen;
	private Context context;
	private View contentView;
	/**
	 * Null until bindCountdown or a listener's onCountdown creates it.
	 */
	public Handler handler;
	private CountdownListener listener;

	public Runnable countdownTask;

	private int countdown;
	private VideoStateCallBack videoCallback;
	private TextView closeText;
	private TextView countText;

	public AdOverlayBuilder(Context context, View contentView,
			boolean fullScreen) {
		this.context = context;
		this.contentView = contentView;
		this.fullScreen = fullScreen;
	}

	public FrameLayout createView() {
		return buildSpinnerLayout();
	}

	public FrameLayout createVideoView(
			final VideoStateCallBack videoStateCallBack) {
		videoCallback = videoStateCallBack;
		// The task reads loadingView only when it runs, so binding before the layout is built is
		// harmless.
		bindVideoListener();	
		return buildSpinnerLayout();
	}

	public FrameLayout createCountdownView(String closeText, int duration, final AdCloseCallBack adCloseCallBack) {
		FrameLayout textLayout = buildTextLayout();
		bindCountdown(closeText, duration, textLayout, adCloseCallBack);
		return textLayout;
	}

	public FrameLayout createVideoCloseView(
			final VideoStateCallBack videoStateCallBack,
			final AdCloseCallBack adCloseCallBack) {
		videoCallback = videoStateCallBack;
		// The row is built first so closeText and countText point at these views when the task
		// updates them.
		final FrameLayout textLayout = buildTextLayout();
		bindVideoClose(textLayout, adCloseCallBack);
		return textLayout;
	}

	private void bindVideoListener() {
		listener = new CountdownListener() {

			@Override
			public void onCountdown(final int duration) {
				// Every onCountdown call replaces both the handler and the task.
				countdown = duration;
				handler = new Handler();
				countdownTask = new Runnable() {
					@Override
					public void run() {

						countdown = countdown - 1;

						if (countdown > -1) {
							handler.postDelayed(this, 1000);
						} else {
							// The back flag is set before the cross becomes visible and completion
							// is reported.
							AdVideo.setIsBack(true);
							loadingView.setVisibility(View.VISIBLE);

							if (videoCallback != null) {
								CountdownState.setFinished(true);
								videoCallback.playComplete(100);
							}
						}
					}
				};
			}
		};
	}

	private void bindVideoClose(final FrameLayout textLayout,
			final AdCloseCallBack adCloseCallBack) {
		listener = new CountdownListener() {
			@Override
			public void onCountdown(final int duration) {
				// Combined with the > -1 test, duration 2 starts at 3 and shows 2, 1 and 0; the
				// next run closes.
				countdown = duration + 1;
				handler = new Handler();
				countdownTask = new Runnable() {
					@Override
					public void run() {

						countdown = countdown - 1;
						// This path uses a fixed label instead of a caller-supplied one.
						closeText.setText(" 秒后关闭");

						if (countdown > -1) {
							countText.setText("" + countdown);
							handler.postDelayed(this, 1000);
						} else {
							if (adCloseCallBack != null) {
								adCloseCallBack.adClose();
							}

							if (videoCallback != null) {
								CountdownState.setFinished(true);
								videoCallback.playComplete(100);

							}

							// Clearing the container removes both the wrapped ad view and the
							// countdown row.
							textLayout.removeAllViews();
							AdVideo.setIsBack(true);
						}
					}
				};

			}
		};
	}

	private void bindCountdown(final String closeText, final int duration,
			final FrameLayout textLayout, final AdCloseCallBack adCloseCallBack) {
		countdown = duration + 1;
		handler = new Handler();
		countdownTask = new Runnable() {
			@Override
			public void run() {

				countdown = countdown - 1;

				AdOverlayBuilder.this.closeText.setText(closeText+" ");
				// The >= 1 test makes 1 the last number shown, unlike the video-close path, which
				// also shows 0.
				if (countdown >= 1) {

					countText.setText("" + countdown);

					handler.postDelayed(this, 1000);
				} else {

					// The views are removed before the close callback runs.
					textLayout.removeAllViews();
					if (adCloseCallBack != null) {
						adCloseCallBack.adClose();
					}
				}

			}
		};
	}

	private FrameLayout buildSpinnerLayout() {
		FrameLayout spinnerLayout = new ContainerBuilder(context).wrap(contentView);
		loadingView = AdUtils.createLoadingView(context);
		spinnerLayout.addView(loadingView);
		// Only the non-full-screen case forces the cross visible; in full screen it keeps the
		// visibility createLoadingView gave it.
		if (!fullScreen) {
			loadingView.setVisibility(View.VISIBLE);
		}
		return spinnerLayout;
	}

	private FrameLayout buildTextLayout() {
		FrameLayout textLayoutContainer = new ContainerBuilder(context).wrap(contentView);
		LinearLayout textLayout = AdUtils.CountdownViewFactory.createLayout(context);
		closeText = AdUtils.CountdownViewFactory.createCloseText();
		countText = AdUtils.CountdownViewFactory.createCountText();
		textLayoutContainer.addView(textLayout);
		return textLayoutContainer;
	}

	/**
	 * Null after createView or createCountdownView, since only the two video variants assign a
	 * listener.
	 */
	public CountdownListener getListener() {
		return listener;
	}

}
