/*
 * Host-side hook; the tests show progress arriving as 100 when the countdown ends.
 */
package ssp.api.ad.port;

/**
 * Told when a video ad's countdown completes.
 */
public interface VideoStateCallBack {
	void playComplete(int progress);
}
