/*
 * Declares only two abstract hooks: one for a failed call, one for the response.
 */
package com.okhttp.utils.callback;

import okhttp3.Call;

/**
 * Stand-in for the SDK's repackaged HTTP helper: told on the main thread of the image that
 * OkHttpUtils fetched and decoded, or of why there is none.
 */
public abstract class BitmapCallback {
	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(Object response, int id);
}
