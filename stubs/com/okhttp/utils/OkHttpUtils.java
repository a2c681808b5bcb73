/*
 * Runs one asynchronous GET with the chosen timeouts, decodes the body as a bitmap, and posts the
 * bitmap, or an IOException for a failed status or undecodable body, to the callback on the main
 * looper.
 */
package com.okhttp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.okhttp.utils.callback.BitmapCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the SDK's repackaged HTTP helper, written for this project over OkHttp: one
 * asynchronous GET of an image, its result handed to the callback on the main thread.
 */
public class OkHttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	private String url;
	private Object tag;
	private long connTimeOut = 10000;
	private long readTimeOut = 10000;
	private long writeTimeOut = 10000;

	public static OkHttpUtils get() {
		return new OkHttpUtils();
	}

	public OkHttpUtils url(String url) {
		this.url = url;
		return this;
	}

	public OkHttpUtils tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public OkHttpUtils build() {
		return this;
	}

	public OkHttpUtils connTimeOut(long millis) {
		connTimeOut = millis;
		return this;
	}

	public OkHttpUtils readTimeOut(long millis) {
		readTimeOut = millis;
		return this;
	}

	public OkHttpUtils writeTimeOut(long millis) {
		writeTimeOut = millis;
		return this;
	}

	public void execute(final BitmapCallback callback) {
		OkHttpClient client = CLIENT.newBuilder()
				.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
				.readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
				.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
				.build();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		client.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// This stub always passes id 0 and has no id setter, unlike okhttputils,
						// which passes the id set on the request builder.
						callback.onError(call, e, 0);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				Bitmap bitmap = null;
				try (ResponseBody body = response.body()) {
					if (response.isSuccessful()) {
						bitmap = BitmapFactory.decodeStream(body.byteStream());
					}
				}
				if (bitmap == null) {
					onFailure(call, new IOException("No image from " + url + ": HTTP " + response.code()));
					return;
				}
				final Bitmap image = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(image, 0);
					}
				});
			}
		});
	}
}
