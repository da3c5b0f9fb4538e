/*
 * Robolectric tests for the overlay that PridaRel.openWebView adds. They cover page loading with
 * the native start, complete and error callbacks, the top bar set from the page's script bridge,
 * back navigation and closing, and the avatar upload started from the bridge. Native calls are
 * observed through ShadowGameJNI.received, which records each call as a line of text.
 */
package com.pridarel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.cocos2dx.cpp.ShadowGameJNI;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pridarel.guiyangmj.R;
import server.GameServer;

public class GameWebViewTest extends GameTestBase {

	private static final String PAGE = "http://localhost:" + GameServer.PORT + "/page";

	private GameWebView open() {
		startGame();
		// 7 is the cppPointerRef, and it appears in every recorded call, for example
		// onNotifyOpenUrlComplete(7).
		PridaRel.openWebView(PAGE, 7);
		idle();
		return (GameWebView) game.findViewById(R.id.gameWebView);
	}

	/**
	 * Matches by prefix, so a recorded line may carry extra text after the call.
	 */
	private static boolean gameGot(String call) {
		return ShadowGameJNI.received.stream().anyMatch(line -> line.startsWith(call));
	}

	@Test
	public void pageLoadsAndTheGameRulesEachUrl() {
		GameWebView web = open();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		View progress = game.findViewById(R.id.webview_progress);
		// The progress bar shows while the first page loads.
		assertEquals(View.VISIBLE, progress.getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		client.onPageFinished(web, PAGE);
		client.onReceivedError(web, -2, "offline", PAGE);
		// The trailing " true" is the value the native start call returned for this URL.
		assertTrue(gameGot("onNotifyOpenUrlStart(7, " + PAGE + ") true"));
		assertTrue(gameGot("onNotifyOpenUrlComplete(7)"));
		assertTrue(gameGot("onNotifyOpenUrlError(7, offline)"));
		client.shouldOverrideUrlLoading(web, PAGE + "/next");
		// The overriding load happens asynchronously, so the test waits for it.
		waitFor(() -> (PAGE + "/next").equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(PAGE + "/next", shadowOf(web).getLastLoadedUrl());
		// A URL starting with game.refuseUrl is refused at start, and the refusal hides the
		// progress bar.
		System.setProperty("game.refuseUrl", "http://ads");
		client.onPageStarted(web, "http://ads/1", null);
		System.clearProperty("game.refuseUrl");
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void topBarFromTheScriptAndBack() {
		GameWebView web = open();
		GameWebView.JSObject js = (GameWebView.JSObject) shadowOf(web).getJavascriptInterface("android");
		TextView title = (TextView) game.findViewById(R.id.webview_title);
		// A top bar with no menus leaves the title empty. Once menus are present, title and button
		// are set, the button loads the menu url, and back loads "back".
		js.callbackTopBar("{\"title\":\"活动\",\"back\":\"" + PAGE + "\"}");
		idle();
		assertEquals("", title.getText().toString());
		js.callbackTopBar("{\"title\":\"活动\",\"menus\":{\"title\":\"规则\",\"url\":\"" + PAGE + "/rules\"},\"back\":\""
				+ PAGE + "/home\"}");
		idle();
		assertEquals("活动", title.getText().toString());
		TextView ext = (TextView) game.findViewById(R.id.webview_btn_ext);
		assertEquals("规则", ext.getText().toString());
		ext.performClick();
		assertEquals(PAGE + "/rules", shadowOf(web).getLastLoadedUrl());
		game.findViewById(R.id.webview_btn_back).performClick();
		assertEquals(PAGE + "/home", shadowOf(web).getLastLoadedUrl());
		// The second back cannot go further, so the overlay removes itself and the web view is
		// gone.
		game.findViewById(R.id.webview_btn_back).performClick();
		assertNull(game.findViewById(R.id.gameWebView));
	}

	@Test
	public void avatarFromTheGalleryIsPosted() throws InterruptedException {
		GameWebView web = open();
		GameWebView.JSObject js = (GameWebView.JSObject) shadowOf(web).getJavascriptInterface("android");
		// The page calls the bridge on a thread of its own.
		Thread bridge = new Thread(() -> js.uploadAvatar("http://localhost:" + GameServer.PORT + "/avatar"));
		// The page calls the bridge on its own thread. join and then idle let the posted chooser
		// appear.
		bridge.start();
		bridge.join();
		idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "拍照", "相册" }, shadowOf(chooser).getItems());
		// Item 1 is the gallery entry, so the next started activity is the pick intent.
		shadowOf(chooser).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri image = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Makes openInputStream on this Uri return the PNG bytes.
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the result to PridaRel.onActivityResult, which passes it to AvatarUtil.
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		// The upload runs on a worker thread. "ok" is the server's reply, shown as the toast.
		waitFor(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GameServer.received.get(GameServer.received.size() - 1).startsWith("POST /avatar "));
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
	}
}
