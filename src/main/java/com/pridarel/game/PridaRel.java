/*
 * Hosts the Cocos2d-x game activity and connects it to the 360 game center SDK. onCreate stores
 * the activity in a static field that getInstance and openWebView read. It then passes the launch
 * token to onLogin. onLogin hands the token to native code on the GL thread and fetches the user
 * profile on a background thread, storing it in mInfo on the UI thread. Account switching reuses
 * onLogin with the new token, and activity results go to a new AvatarUtil.
 */
package com.pridarel.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.NativeHttpUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import pridarel.guiyangmj.R;

public class PridaRel extends Cocos2dxActivity implements QihooUserInfoListener {

	/**
	 * Set in onCreate. The static methods dereference it, so they must not run before the activity
	 * has been created.
	 */
	private static PridaRel instance;
	/**
	 * Null until the first user-info request succeeds. A failed or unparseable fetch leaves the
	 * previous value in place.
	 */
	public QihooUserInfo mInfo;

	// 由C++判断网页跳转是否允许
	public static native boolean onNotifyOpenUrlStart(int cppPointerRef, String url);
	/**
	 * cppPointerRef is the value the caller gave to openWebView, so these callbacks reach the same
	 * native object.
	 */
	public static native void onNotifyOpenUrlComplete(int cppPointerRef);
	public static native void onNotifyOpenUrlError(int cppPointerRef, String error);

	public static PridaRel getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The sign-in activity puts the token in the access_token extra of the intent that starts
		// this activity.
		onLogin(getIntent().getStringExtra("access_token"));
	}

	/**
	 * 把access_token交给游戏，并向游戏服务器获取360用户信息
	 */
	private void onLogin(final String token) {
		// Posted to the game's rendering thread so the native login runs where the game runs, not
		// on the UI thread.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNI.native360Login(token);
			}
		});
		// The token is appended directly to the configured user-info URL, so that string must end
		// where the token belongs.
		NativeHttpUtil.get(getString(R.string.user_info_url) + token, new SdkHttpListener() {
			@Override
			public void onResponse(final String result) {
				// onResponse arrives on NativeHttpUtil's worker thread, so the result is moved to
				// the UI thread before mInfo is written.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A body that is not JSON or lacks "id" throws here and is only logged, so
						// mInfo keeps its old value.
						try {
							onGotUserInfo(new QihooUserInfo(result));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onCancelled() {
				// Runs on the worker thread after any failure or non-200 reply; only a log line is
				// written.
				Log.e("PridaRel", "get user info failed");
			}
		});
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		mInfo = userInfo;
	}

	/**
	 * 切换账号，新的access_token同样交给游戏
	 * @param isLandScape 表示界面是否为横屏
	 */
	public void doSdkSwitchAccount(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 258); // 258=切换账号
		// The SDK reports the switch result to this callback as a JSON string.
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					// The expected shape is {"data":{"access_token":...}}. If any level is
					// missing, the call throws and control goes to the catch.
					String token = new JSONObject(data).getJSONObject("data").getString("access_token");
					// An empty token is ignored, so the current account and mInfo stay as they
					// are.
					if (!TextUtils.isEmpty(token)) {
						onLogin(token);
					}
				} catch (Exception e) { // 取消或失败，账号不变
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 在游戏上层打开网页
	 * @param url 网页地址
	 * @param cppPointerRef C++回调对象
	 */
	public static void openWebView(final String url, final int cppPointerRef) {
		// All view work is posted to the UI thread, so callers may invoke this from any thread.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Inflated without a parent. addContentView attaches it later as a full-screen
				// overlay above the game view.
				final View page = LayoutInflater.from(instance).inflate(R.layout.webview, null);
				final TextView title = (TextView) page.findViewById(R.id.webview_title);
				final Button btnExt = (Button) page.findViewById(R.id.webview_btn_ext);
				final GameWebView webView = (GameWebView) page.findViewById(R.id.gameWebView);
				webView.setProgressBar((ProgressBar) page.findViewById(R.id.webview_progress));
				// The page's script may call back off the UI thread, so the top-bar update is
				// posted again to the UI thread.
				webView.setOnJsListener(new GameWebView.JSListener() {
					@Override
					public void onJsCallBack(final String hd_title, final String ext_title, final String ext_url) {
						instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								title.setText(hd_title);
								btnExt.setText(ext_title);
								// Each callback replaces the listener, so the button always opens
								// the most recent ext_url.
								btnExt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										webView.loadUrl(ext_url);
									}
								});
							}
						});
					}
				});
				page.findViewById(R.id.webview_btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When doGoback returns false, the overlay removes itself from its parent,
						// which closes the page.
						if (!webView.doGoback()) {
							((ViewGroup) page.getParent()).removeView(page);
						}
					}
				});
				instance.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// Loading starts only after the overlay is attached, and cppPointerRef is passed
				// on for the native start, complete and error callbacks.
				webView.loadUrl(url, cppPointerRef);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new AvatarUtil works here because its camera file is always avatar.jpg in the external
		// cache dir, and the request code tells camera from gallery.
		new AvatarUtil(this).onActivityResult(requestCode, resultCode, data);
	}
}
