/*
 * Shows toasts by posting to the main looper, so worker threads such as the avatar upload can call
 * it. showToastS uses the short duration and showToast the long one.
 */
package com.pridarel.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可在任意线程调用，提示在UI线程显示
 */
public class ToastUtil {

	public static void showToastS(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		// The toast is always posted, so even a call from the main thread shows it only after the
		// current message finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}
}
