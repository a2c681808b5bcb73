/*
 * Keeps one static flag, shared across the package, recording whether a countdown has finished.
 */
package ssp.api.ad.internal;

public class CountdownState {
	private static boolean finished;

	/**
	 * Set once a video countdown has completed.
	 */
	static void setFinished(boolean isFinished) {
		finished = isFinished;
	}
}
