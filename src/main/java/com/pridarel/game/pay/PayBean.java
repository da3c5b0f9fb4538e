/*
 * Holds a game-server order response together with the payment parameters that requested it.
 * create never throws, so callers branch on getState instead.
 */
package com.pridarel.game.pay;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 游戏服务器下发的订单：{"state":..,"msg":..,"orderid":..,"notify_url":..}
 */
public class PayBean {

	/**
	 * Stays -1 when the body is not JSON or has no integer "state". In that case msg, orderId and
	 * notifyUrl stay null.
	 */
	private int state = -1;
	private String msg;
	private String orderId;
	private String notifyUrl;
	private HashMap<String, String> payParams;

	/**
	 * @param json 订单json，解析失败时state为-1
	 * @param params 游戏服务器回传的支付参数
	 */
	public static PayBean create(String json, HashMap<String, String> params) {
		PayBean bean = new PayBean();
		// The params are stored before parsing, so they are kept even when parsing fails.
		bean.payParams = params;
		try {
			JSONObject jso = new JSONObject(json);
			// getInt throws on a missing or non-numeric state, which skips the optional fields.
			// optString returns "" for absent keys.
			bean.state = jso.getInt("state");
			bean.msg = jso.optString("msg");
			bean.orderId = jso.optString("orderid");
			bean.notifyUrl = jso.optString("notify_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public HashMap<String, String> getPayParams() {
		return payParams;
	}
}
