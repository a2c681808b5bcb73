/*
 * Host-side hook with a single method, called once when the countdown closes an ad.
 */
package ssp.api.ad.port;

/**
 * Told when an ad's countdown has run out and the ad closes.
 */
public interface AdCloseCallBack {
	void adClose();
}
