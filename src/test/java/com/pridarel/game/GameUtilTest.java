/*
 * Robolectric tests for GameJNI utility entry points: APK install, the reopen request, orientation
 * and window flags, the snapshot folder, toasts from another thread, the loading dialog,
 * constants, and WeChat image and link sharing. Network cases use the local GameServer, and
 * results are checked through started intents, toasts and dialogs.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridarel.game.model.Constants;
import com.pridarel.game.util.WXShareUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pridarel.guiyangmj.R;
import server.GameServer;

public class GameUtilTest extends GameTestBase {

	@Test
	public void installApkOpensThePackageInstaller() {
		startGame();
		GameJNI.doInstallApk("/sdcard/update.apk");
		// startGame has already drained the sign-in intents, so the next started activity is the
		// install intent.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void reopenRequestReachesTheServer() {
		// No activity is started because the request needs none. It runs asynchronously, so the
		// server log is polled.
		GameJNI.doReopenRequest("http://localhost:" + GameServer.PORT + "/reopen?room=1");
		waitFor(() -> GameServer.received.contains("GET /reopen?room=1"));
		assertTrue(GameServer.received.contains("GET /reopen?room=1"));
	}

	@Test
	public void orientationSetsFullscreenOnlyInLandscape() {
		startGame();
		// Portrait must clear FLAG_FULLSCREEN and set FLAG_TRANSLUCENT_STATUS. Landscape, below,
		// must set FLAG_FULLSCREEN.
		GameJNI.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs the work posted to the main looper before the window flags are read.
		idle();
		int flags = game.getWindow().getAttributes().flags;
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// Masking isolates a single flag. A result of 0 means it is cleared.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		GameJNI.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		idle();
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void snapshotFolderIsMade() {
		// The call returns the path and also creates the folder, which is why isDirectory holds.
		String path = (String) GameJNI.getExternalDirectory();
		assertTrue(path.endsWith(File.separator + "jxGameSnap/"));
		assertTrue(new File(path).isDirectory());
	}

	@Test
	public void toastFromTheGameThreadIsShown() throws InterruptedException {
		startGame();
		// Called from a thread other than the UI thread. join and then idle make sure the posted
		// toast has run before the check.
		Thread gameThread = new Thread(() -> GameJNI.showToast("你好"));
		gameThread.start();
		gameThread.join();
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadingShowsItsTextOrNone() {
		startGame();
		GameJNI.showLoading("加载中");
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("加载中", ((TextView) loading.findViewById(R.id.prob_txv_msg)).getText().toString());
		GameJNI.hideLoading();
		idle();
		assertFalse(loading.isShowing());
		// Empty text hides the message view and removes the dialog box's background.
		GameJNI.showLoading("");
		idle();
		loading = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, loading.findViewById(R.id.prob_txv_msg).getVisibility());
		assertNull(loading.findViewById(R.id.prob_ll_bg).getBackground());
	}

	@Test
	public void constantsComeFromTheGame() {
		// The test supplies the value through the system property game.constant.5 and expects it
		// back for WX_APP_ID_OPEN.
		System.setProperty("game.constant.5", "wx_app_id");
		assertEquals("wx_app_id", Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN));
	}

	/** Signs in and drops the share singleton that an earlier test's activity made. */
	private WXShareUtil shareUtil() {
		startGame();
		// Clears the singleton so getInstance binds to this test's game activity rather than an
		// earlier one.
		ReflectionHelpers.setStaticField(WXShareUtil.class, "instance", null);
		return WXShareUtil.getInstance(game);
	}

	private void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		// Registering this package makes the WeChat install check pass.
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	@Test
	public void imageShareNeedsWeChatAndTheFile() throws Exception {
		shareUtil();
		// With WeChat absent, the install tip is toasted. With WeChat present but no file, the
		// path is named in the toast.
		GameJNI.sendImageToWX("/none.png");
		idle();
		assertEquals(app.getString(R.string.tips_wx_install), ShadowToast.getTextOfLatestToast());
		installWeChat();
		GameJNI.sendImageToWX("/none.png");
		idle();
		assertEquals("图片不存在 path = /none.png", ShadowToast.getTextOfLatestToast());
		File image = new File(app.getCacheDir(), "snap.png");
		FileOutputStream out = new FileOutputStream(image);
		// A real 300x200 PNG is written so the share can read the file.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GameJNI.sendImageToWX(image.getPath());
		idle();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getComponent().getPackageName());
		// Scene 1 is used for image shares. The link test below expects scene 0.
		assertEquals(1, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals(image.getPath(), share.getStringExtra("_wximageobject_imagePath"));
	}

	@Test
	public void linkShareChecksEachFieldThenSendsToTheSession() {
		WXShareUtil share = shareUtil();
		installWeChat();
		String icon = "http://localhost:" + GameServer.PORT + "/icon.png";
		// Empty title, icon or link fields are each rejected with their own toast before anything
		// is sent.
		share.SendToWX("", icon, "http://link", 0);
		assertEquals("title invalid：", ShadowToast.getTextOfLatestToast());
		share.SendToWX("标题", "", "http://link", 0);
		assertEquals("icon url invalid：", ShadowToast.getTextOfLatestToast());
		share.SendToWX("标题", icon, "", 0);
		assertEquals("link url invalid：", ShadowToast.getTextOfLatestToast());
		String page = "http://localhost:" + GameServer.PORT + "/page";
		share.SendToWX("标题", page, "http://link", 0);
		// The server's page at this URL is not an image, so the icon download fails and no share
		// is sent.
		assertEquals("error io !not an image: " + page, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		share.SendToWX("标题", icon, "http://link", 0);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals("http://link", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
		// A successful share fetches the icon from the server before sending.
		assertTrue(GameServer.received.contains("GET /icon.png"));
	}
}
