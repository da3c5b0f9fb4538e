/*
 * Starts a payment through the gamecenter SDK. onPayOrderIdResult picks landscape or portrait from
 * the order's isClient parameter. getPayIntent packs the order fields and the current user's info
 * from PridaRel into a Bundle aimed at ContainerActivity. Matrix.invokeActivity then launches it
 * with mPayCallback. The callback reads the SDK's JSON result and only shows toasts; it returns
 * nothing to the caller.
 */
package com.pridarel.game.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.pridarel.game.PridaRel;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_360 implements PayManager.IPayAPI
{
	/**
	 * One callback object is reused for every payment launched from this instance.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback()
	{
		@Override
		public void onFinished(String jsonStr)
		{
			// A null or empty result string is ignored and shows no toast.
			if (!TextUtils.isEmpty(jsonStr))
			{
				boolean isCallbackParseOk = false;
				try
				{
					JSONObject jsonRes = new JSONObject(jsonStr);
					// optInt returns 0 when error_code is absent, so a result such as {} is
					// handled like the success case.
					int errorCode = jsonRes.optInt("error_code");
					// The flag stays false only when the JSONObject constructor throws, and that
					// case leads to the long toast below.
					isCallbackParseOk = true;
					String errorMsg = "";
					// Codes not listed here show no toast at all.
					switch (errorCode)
					{
						case 0: // 0支付成功回调
							errorMsg = jsonRes.optString("error_msg");
							Toast.makeText(PridaRel.getInstance(), errorMsg,
								Toast.LENGTH_SHORT).show();
							break;
						case 1: // 1支付进行中
							errorMsg = jsonRes.optString("error_msg");
							Toast.makeText(PridaRel.getInstance(), errorMsg,
								Toast.LENGTH_SHORT).show();
							break;
						case -1: // -1支付取消
							errorMsg = jsonRes.optString("error_msg");
							Toast.makeText(PridaRel.getInstance(), errorMsg,
								Toast.LENGTH_SHORT).show();
							break;
						case -2: // -2支付失败
							errorMsg = jsonRes.optString("error_msg");
							Toast.makeText(PridaRel.getInstance(), errorMsg,
								Toast.LENGTH_SHORT).show();
							break;
						// These two cases show fixed text instead of the SDK's error_msg.
						case 4009911:
							Toast.makeText(PridaRel.getInstance(), "QT失效",
								Toast.LENGTH_SHORT).show();
							break;
						case 4010201: // access token失效
							Toast.makeText(PridaRel.getInstance(),
								"acess_token失效", Toast.LENGTH_SHORT)
									.show();
							break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if (!isCallbackParseOk)
				{
					Toast
						.makeText(PridaRel.getInstance(), "测试数据格式是否异常",
							Toast.LENGTH_LONG)
						.show();
				}
			}
		}
	};

	@Override
	public void onPayOrderIdResult(PayBean pay_bean)
	{
		Intent payIntent = null;
		// An isClient value of "0" selects the portrait layout (screen_orientation false); any
		// other value, such as "1", selects landscape.
		if (pay_bean.getPayParams().get("isClient").equals("0"))
		{
			payIntent = getPayIntent(false, pay_bean);
		}
		else
		{
			payIntent = getPayIntent(true, pay_bean);
		}

		// getPayIntent returns null when no user info is loaded; nothing is launched then, and the
		// callback never fires.
		if (payIntent != null)
		{
			// The same function_code is already in the Bundle from getPayIntent and is also set
			// here as a top-level extra.
			payIntent.putExtra("function_code", 1025);
			Matrix.invokeActivity(PridaRel.getInstance(), payIntent, mPayCallback);
		}
	}

	/**
	 * Returns null when PridaRel has no mInfo; otherwise an intent for ContainerActivity.
	 */
	protected Intent getPayIntent(boolean isLandscap, PayBean pay_bean)
	{
		Intent i = null;
		if (PridaRel.getInstance().mInfo != null)
		{
			Bundle bundle = new Bundle();
			// 是否为横屏支付界面，是为true，否则为false
			bundle.putBoolean("screen_orientation", isLandscap);
			// Id为360账户id ，360账户接口获得
			bundle.putString("qihoo_user_id", PridaRel.getInstance().mInfo.getId());
			// 充值金额，即用户需要花费的RMB(单位：元)
			bundle.putString("amount",
				pay_bean.getPayParams().get("total_fee"));
			// 商品名稱
			bundle.putString("product_name",
				pay_bean.getPayParams().get("subject"));
			// 商品ID
			bundle.putString("product_id",
				pay_bean.getPayParams().get("charge_point"));
			// 游戏回调地址
			bundle.putString("notify_uri", pay_bean.getNotifyUrl());

			bundle.putString("app_name", "微乐二人麻将");
			bundle.putString("app_user_name",
				PridaRel.getInstance().mInfo.getName());
			// This sends the same account id again, the one already given as qihoo_user_id.
			bundle.putString("app_user_id", PridaRel.getInstance().mInfo.getId());
			// Links the SDK payment to this order's id.
			bundle.putString("app_order_id", pay_bean.getOrderId());
			bundle.putInt("function_code", 1025);
			// 设置bundle
			i = new Intent(PridaRel.getInstance(),
				ContainerActivity.class);
			// putExtras copies every Bundle entry into the intent's extras.
			i.putExtras(bundle);
		}
		return i;
	}
}
