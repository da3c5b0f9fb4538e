/*
 * Requests an order from the game server and dispatches it by state. State 0 goes to the IPayAPI
 * callback, state 100 shows an alert with the server message, and any other value, including -1
 * from a failed parse, does nothing.
 */
package com.pridarel.game.pay;

import android.net.Uri;

import com.pridarel.game.PridaRel;
import com.pridarel.game.SdkHttpListener;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 向游戏服务器请求订单，再交给支付平台
 */
public class PayManager {

	public interface IPayAPI {
		void onPayOrderIdResult(PayBean pay_bean);
	}

	/**
	 * @param url 支付请求地址
	 * @param params 支付参数，作为请求参数
	 * @param api 支付平台
	 */
	public void requestOrder(String url, final HashMap<String, String> params, final IPayAPI api) {
		// Each parameter is encoded and appended to the URL's query. For example, ".../order" with
		// charge_point=p1 becomes ".../order?charge_point=p1".
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		NativeHttpUtil.get(builder.build().toString(), new SdkHttpListener() {
			@Override
			public void onResponse(final String result) {
				// The listener runs on a worker thread, so dispatch moves to the UI thread. This
				// requires a created PridaRel instance.
				PridaRel.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayBean pay_bean = PayBean.create(result, params);
						if (pay_bean.getState() == 0) {
							api.onPayOrderIdResult(pay_bean);
						} else if (pay_bean.getState() == 100) {//弹出重新下单提示窗
							DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", pay_bean.getMsg());
						}
					}
				});
			}

			// A failed or non-200 request ends here with no message to the user.
			@Override
			public void onCancelled() {
			}
		});
	}
}
