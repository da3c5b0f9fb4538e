/*
 * Entry screen that starts the game-center SDK and immediately opens its account screen. On a
 * successful login, the access token from the JSON reply goes to the PridaRel activity as the
 * "access_token" extra, and this screen finishes. A cancelled login leaves the screen open with
 * nothing else happening, and a reply without a token only shows a toast.
 */
package com.pridarel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	protected String mAccessToken = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity启动之后的初始化操作
		Matrix.init(this);
		// 启动切换账号界面
		// doSdkSwitchAccount参数表示是否横屏
		doSdkSwitchAccount(false);

	}

	/**
	 * isCancelLogin treats an errno of -1, or a missing errno, as a cancel. Unparsable replies
	 * count as not cancelled and so reach parseAccessTokenFromLoginResult, which returns null and
	 * triggers the failure toast.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) { // 登陆之后的返回
			// data为json字符串，其中包含着此次登陆的错误码与错误信息
			// 以及access_token等信息
			if (isCancelLogin(data)) { // isCancelLogin判断用户是否取消登录
				// 取消登录
			} else {
				// 登录成功
				Toast.makeText(LoginActivity.this, data, Toast.LENGTH_LONG)
						.show();
				mAccessToken = parseAccessTokenFromLoginResult(data); // parseAccessTokenFromLoginResult解析access_token
				if (!TextUtils.isEmpty(mAccessToken)) {
					Intent it = new Intent(LoginActivity.this, PridaRel.class);
					it.putExtra("access_token", mAccessToken);
					startActivity(it);
					finish();
				} else {
					Toast.makeText(LoginActivity.this,
							"get access_token failed!", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	};

	/**
	 * 启动切换账号
	 * 
	 * @param isLandScape
	 *            表示界面是否为横屏
	 */
	protected void doSdkSwitchAccount(boolean isLandScape) {
		Intent intent = getSwitchAccountIntent(isLandScape);
		Matrix.invokeActivity(this, intent, mAccountSwitchCallback);
	}

	/**
	 * Launch extras for the SDK's ContainerActivity; the result of the screen is delivered to
	 * mAccountSwitchCallback through doSdkSwitchAccount.
	 */
	private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 258); // 258=切换账号
		intent.putExtra("login_show_close_icon", false); // 控制在登录界面是否显示"关闭"（X号）按钮
		intent.putExtra("support_offline", false); // 是否启动单机版
		intent.putExtra("hide_wellcom", false);
		intent.putExtra("social_share_debug", true);
		return intent;
	}

	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				// 用户取消登录
				Toast.makeText(this, data, Toast.LENGTH_LONG).show();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Expects {"data":{"access_token":...}}; a missing object or key, or bad JSON, is caught and
	 * returns null.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject dataJson = jsonRes.getJSONObject("data");
			accessToken = dataJson.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return accessToken;
	}

}
