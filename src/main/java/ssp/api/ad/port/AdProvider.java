/*
 * Holds one static flag that any caller may set before a size selector is built.
 */
package ssp.api.ad.port;

public class AdProvider {
	/**
	 * TV mode for the next size selection; AdSizeSelector clears it after use.
	 */
	public static boolean isTV;
}
