/*
 * Single-method callback that overlays hand out through getListener before counting starts.
 */
package ssp.api.ad.request;

/**
 * Hands the countdown's length in seconds to the view that counts it down.
 */
public interface CountdownListener {
	void onCountdown(int duration);
}
