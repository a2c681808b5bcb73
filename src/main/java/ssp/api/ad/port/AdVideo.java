/*
 * Keeps one process-wide static flag, which is written only through setIsBack.
 */
package ssp.api.ad.port;

public class AdVideo {
	private static boolean isBack;

	/**
	 * Set once a video ad's countdown has finished, so the user may leave it.
	 */
	public static void setIsBack(boolean back) {
		isBack = back;
	}
}
