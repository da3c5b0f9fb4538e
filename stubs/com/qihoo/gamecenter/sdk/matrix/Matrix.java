/*
 * Stand-in for the 360 SDK's entry point (sign-in and billing, not the SDK): invokeActivity starts
 * the screen and answers by its function_code: 258 a sign-in with a fresh token, 1025 unpaid,
 * 2050 "which" 0 (stay). Only a test's own call to setNextAnswer gives another answer.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

	private static int sLogins;
	private static String sNextAnswer;

	public static void init(Activity activity) {
	}

	public static void setNextAnswer(String answer) {
		sNextAnswer = answer;
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		context.startActivity(intent);
		String answer = sNextAnswer;
		sNextAnswer = null;
		if (answer == null) {
			switch (intent.getIntExtra("function_code", 0)) {
			case 258:
				answer = "{\"errno\":0,\"data\":{\"access_token\":\"token" + (++sLogins) + "\"}}";
				break;
			case 1025:
				answer = "{\"error_code\":-1,\"error_msg\":\"支付已取消\"}";
				break;
			case 2050:
				answer = "{\"which\":0,\"label\":\"取消\"}";
				break;
			}
		}
		final String data = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(data);
			}
		});
	}
}
