/*
 * Robolectric tests for paying through the 360 SDK. They cover the pay screen opened from a given
 * order, the reorder alert, refusing to pay without a user or with an unparseable order,
 * requesting orders from the local server with the repeat-click guard, the toast for each SDK
 * result, and the result reaching the game on the GL thread. Matrix.setNextAnswer chooses the SDK
 * reply for the next call.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.time.Duration;
import java.util.HashMap;

import org.cocos2dx.cpp.ShadowGameJNI;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

public class PayTest extends GameTestBase {

	/**
	 * A state 0 order, so it goes straight to the pay screen.
	 */
	private static final String ORDER = "{\"state\":0,\"msg\":\"\",\"orderid\":\"o1\",\"notify_url\":\"http://localhost/notify\"}";

	/**
	 * isClient "0" opens the pay screen in portrait and "1" in landscape, as the first test
	 * checks.
	 */
	private static HashMap<String, String> params(String isClient) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isClient", isClient);
		params.put("total_fee", "6");
		params.put("subject", "钻石");
		params.put("charge_point", "p1");
		return params;
	}

	@Test
	public void payByOrderOpensThe360PayScreen() {
		startGame();
		GameJNI.doPayByOrder(ORDER, 4, params("0"));
		idle();
		Bundle pay = shadowOf(app).getNextStartedActivity().getExtras();
		// 1025 is the pay function code. Amount, product name and id come from total_fee, subject
		// and charge_point, and the order supplies notify_uri and app_order_id.
		assertEquals(1025, pay.getInt("function_code"));
		assertFalse(pay.getBoolean("screen_orientation"));
		assertEquals(game.mInfo.getId(), pay.getString("qihoo_user_id"));
		assertEquals("6", pay.getString("amount"));
		assertEquals("钻石", pay.getString("product_name"));
		assertEquals("p1", pay.getString("product_id"));
		assertEquals("http://localhost/notify", pay.getString("notify_uri"));
		assertEquals("o1", pay.getString("app_order_id"));
		// With no answer set, the SDK reply leads to the cancel toast.
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		GameJNI.doPayByOrder(ORDER, 4, params("1"));
		idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("screen_orientation", false));
	}

	@Test
	public void reorderStateAlertsAndNoUserOpensNothing() {
		startGame();
		// State 100 shows an alert with the server's msg instead of opening the pay screen.
		GameJNI.doPayByOrder("{\"state\":100,\"msg\":\"订单已过期\"}", 4, params("0"));
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付通知", shadowOf(alert).getTitle());
		assertEquals("订单已过期", shadowOf(alert).getMessage());
		// With mInfo cleared, even a valid order opens nothing. A non-JSON order also opens
		// nothing.
		game.mInfo = null;
		GameJNI.doPayByOrder(ORDER, 4, params("0"));
		GameJNI.doPayByOrder("not json", 4, params("0"));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void payByRequestTakesTheOrderFromTheServerOncePerTwoSeconds() {
		startGame();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Robolectric's clock starts near 0
		// The order request runs on a worker thread, so the test waits until the pay screen has
		// been started.
		GameJNI.doPay("http://localhost:" + GameServer.PORT + "/order", 4, params("0"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("app_order_id").startsWith("order"));
		// The payment parameters reach the server as query parameters.
		assertTrue(GameServer.received.get(GameServer.received.size() - 1).contains("charge_point=p1"));
		// A second request within two seconds is refused with a toast and no new request.
		GameJNI.doPay("http://localhost:" + GameServer.PORT + "/order", 4, params("0"));
		idle();
		assertEquals("提示：连续点击了多次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payResultsAreToasted() {
		startGame();
		// Each pair is an SDK reply and its expected toast. The two error codes map to fixed
		// messages, and a non-JSON reply gives the format message.
		String[][] results = { { "{\"error_code\":0,\"error_msg\":\"支付成功\"}", "支付成功" },
				{ "{\"error_code\":1,\"error_msg\":\"支付中\"}", "支付中" },
				{ "{\"error_code\":-2,\"error_msg\":\"支付失败\"}", "支付失败" },
				{ "{\"error_code\":4009911}", "QT失效" }, { "{\"error_code\":4010201}", "acess_token失效" },
				{ "not json", "测试数据格式是否异常" } };
		for (String[] result : results) {
			Matrix.setNextAnswer(result[0]);
			GameJNI.doPayByOrder(ORDER, 4, params("0"));
			idle();
			assertEquals(result[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void payResultReachesTheGameOnTheGLThread() {
		startGame();
		// The recorded line ends with "on GL", which shows the result was posted to the game
		// thread.
		GameJNI.onPayResult(0, true);
		waitFor(() -> ShadowGameJNI.received.contains("nativeOnPayResult(true) on GL"));
		assertTrue(ShadowGameJNI.received.contains("nativeOnPayResult(true) on GL"));
	}
}
