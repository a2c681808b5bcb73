/*
 * Wraps an ad view in an untitled Dialog that cannot be cancelled by the user, and runs a
 * countdown that ticks once per second on a Handler. The text constructor adds a close-label and
 * number row; when the count runs out it calls the close callback and cancels the dialog. The
 * video constructors overlay a CrossView and expose a CountdownListener that only sets the
 * remaining seconds. When that count runs out, the cross is shown, CountdownState is marked
 * finished and playComplete(100) is reported. countdownTask only re-posts itself, so the caller
 * must post it once on handler and show the dialog.
 */
package ssp.api.ad.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ssp.api.ad.port.AdCloseCallBack;
import ssp.api.ad.port.VideoStateCallBack;
import ssp.api.ad.request.CountdownListener;
import ssp.api.ad.util.AdUtils;
import ssp.api.ad.util.ContainerBuilder;

public class AdDialog {
	public Dialog dialog;
	public CrossView spinner;
	private boolean fullScreen;
	private Activity activity;
	private Context context;
	private View contentView;
	/**
	 * Both setup paths replace this with a fresh Handler during construction.
	 */
	public Handler handler = new Handler();
	private CountdownListener listener;

	public Runnable countdownTask = new Runnable() {

		@Override
		public void run() {

			countdown = countdown - 1;

			if (countdown > -1) {
				handler.postDelayed(countdownTask, 1000);
			} else {
				spinner.setVisibility(View.VISIBLE);

				if (videoCallback != null) {
					CountdownState.setFinished(true);
					videoCallback.playComplete(100);
				}
			}
		}
	};

	/**
	 * Remaining ticks. The text path seeds it from the duration, and the video path takes it from
	 * the listener.
	 */
	private int countdown;
	private VideoStateCallBack videoCallback;
	private TextView closeText;
	private TextView countText;

	public AdDialog(Context context, View contentView, String closeText,
			int duration, final AdCloseCallBack adCloseCallBack) {

		this.context = context;
		this.contentView = contentView;
		setupTextCountdown(closeText, duration, adCloseCallBack);

	}

	public AdDialog(Context context, View contentView, boolean fullScreen) {
		
		this.context = context;
		this.contentView = contentView;
		this.fullScreen = fullScreen;
		this.setupVideo();
	}

	public AdDialog(Context context, View contentView, boolean fullScreen,
			final VideoStateCallBack videoStateCallBack) {
		this.context = context;
		this.contentView = contentView;
		this.fullScreen = fullScreen;
		this.videoCallback = videoStateCallBack;
		this.setupVideo();
	}

	private void setupTextCountdown(final String closeText, final int duration,
			final AdCloseCallBack adCloseCallBack) {

		FrameLayout dialogLayout = new ContainerBuilder(context)
				.wrap(contentView);
		LinearLayout countLayout = AdUtils.CountdownViewFactory
				.createLayout(context);
		this.closeText = AdUtils.CountdownViewFactory.createCloseText();
		this.countText = AdUtils.CountdownViewFactory.createCountText();
		dialogLayout.addView(countLayout);
		createDialog(dialogLayout);

		// The extra second means the first run shows the duration itself: duration 3 shows 3, 2
		// and 1, and the fourth run closes.
		countdown = duration + 1;
		handler = new Handler();
		countdownTask = new Runnable() {
			@Override
			public void run() {

				countdown = countdown - 1;
				// The label is rewritten on every tick with a trailing space, so it appears only
				// after the first run.
				AdDialog.this.closeText.setText(closeText+" ");

				if (countdown >= 1) {

					countText.setText("" + countdown);

					handler.postDelayed(this, 1000);
				} else {
					if (adCloseCallBack != null) {

						adCloseCallBack.adClose();
					}

					// The callback runs before the dialog is cancelled, so it still sees the
					// dialog open.
					dialog.cancel();
				}

			}
		};

	}

	private void setupVideo() {
		FrameLayout dialogLayout = new ContainerBuilder(context)
				.wrap(contentView);
		spinner = AdUtils.createLoadingView(context);
		dialogLayout.addView(spinner);
		createDialog(dialogLayout);
		if (fullScreen) {
			// With fullScreen set, the context must be an Activity or this cast throws.
			activity = (Activity) context;
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} else {
			// Without full screen the cross is visible at once; otherwise it appears only when the
			// countdown ends.
			spinner.setVisibility(View.VISIBLE);
		}
		
		handler = new Handler();
		countdownTask = new Runnable() {

			@Override
			public void run() {

				countdown = countdown - 1;

				// Because the test is > -1, a count of 2 re-posts on two runs and finishes on the
				// third, one tick later than the text path.
				if (countdown > -1) {
					handler.postDelayed(countdownTask, 1000);
				} else {
					spinner.setVisibility(View.VISIBLE);
					if (videoCallback != null) {
						CountdownState.setFinished(true);
						videoCallback.playComplete(100);
					}
				}
			}
		};
		// Only stores the count. Ticking starts when the caller posts countdownTask.
		listener = new CountdownListener() {

			@Override
			public void onCountdown(int duration) {
				countdown = duration;
			}
		};
	}

	/**
	 * Returns null for dialogs built by the text constructor, because only setupVideo assigns the
	 * listener.
	 */
	public CountdownListener getListener() {
		return listener;
	}

	private void createDialog(FrameLayout dialogLayout) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		// Neither back presses nor outside touches dismiss the dialog. Only the countdown or the
		// caller can close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

	}

}
