/*
 * Static bridge that native game code calls for platform work: screen orientation, a screenshot
 * folder, image sharing, toasts and loading dialogs, payments, account switching and quitting.
 * Most view and SDK work is posted to the UI thread through the PridaRel activity, while payment
 * results go back to native code on the GL thread. Both payment entry points choose a handler by
 * payType, and only 4 (Pay_360) leads anywhere. Quitting opens the SDK's quit screen, and
 * mQuitCallback ends the process unless the user picks option 0.
 */
package com.pridarel.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.pridarel.game.pay.PayBean;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.pay.Pay_360;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;
import com.pridarel.game.util.WXShareUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GameJNI {
	
	private native static void nativeOnPayResult(boolean result);
	public native static void native360Login(String token);
	public native static String nativeGetConstants(int where);
	
	/**
	 * Only result is forwarded, and it is posted to the GL thread so native code receives it there
	 * rather than on the caller's thread.
	 */
	public static void onPayResult(int what, final boolean result){
		// 在GL线程中回调C++的方法
		PridaRel.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPayResult(result);
			}
		});
	}
	
	public static void doInstallApk(String path){
		UpdateHelper.installApk(Cocos2dxActivity.getContext(), new File(path));
		
	}
	
	public static void doReopenRequest(final String url){
		// Runs the GET on a new thread so the caller never waits on the network; the response is
		// discarded.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NativeHttpUtil.get(url);
			}
		}).start();
	}
	/**
	 * 设置横竖屏方向
	 * @param ori 1==portrait，其他为横屏全屏幕
	 */
	public static void setScreenOrientation(final int ori) {
		final Activity activity = PridaRel.getInstance();
		// ori goes straight to setRequestedOrientation, so callers pass ActivityInfo constants;
		// portrait drops fullscreen below, and every other value forces it.
		activity.setRequestedOrientation(ori);
		activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT==ori) {
		            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			        } 
				}else {
				    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});
	
	}
	/**
	 * 获取截图保存目录
	 * @return 目录路径，以File.separator结尾
	 */
	public static Object getExternalDirectory(){
		String path = "";
		//获取SDCard状态
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				path = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
				path += File.separator + "jxGameSnap/";

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += File.separator + "jxGameSnap/";
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		Log.e("path", path);
		return path;
	}
	public static void sendImageToWX(final String imagePath) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WXShareUtil.getInstance(PridaRel.getInstance()).SendImgToWX(
						imagePath);
			}
		});
	}
	public static void showToast(String msg) {
		ToastUtil.showToastS(PridaRel.getInstance(), msg);
	}

	public static void showLoading(final String msg) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtil.showLoading(PridaRel.getContext(),msg);
			}
		});
	}

	public static void hideLoading() {
		PridaRel.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtil.hideLoading();
			}
		});
	}
	/**
	 * 订单方式支付
	 * @param json_str = orderid
	 * @param payType = 支付平台类型
	 * @param params = 游戏服务器回传的支付参数
	 */
	public static void doPayByOrder(final String json_str,final int payType,final HashMap<String, String> params){
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// State 0 continues to the handler picked by payType, 100 shows the bean's message
				// in an alert, and any other state does nothing.
				PayBean pay_bean = PayBean.create(json_str,params);
				if(pay_bean.getState()==0){
					switch (payType) {
					case 4:
						Pay_360 pay360 = new Pay_360();
						pay360.onPayOrderIdResult(pay_bean);
						break;
					}
				}else if(pay_bean.getState()==100){//弹出重新下单提示窗
					DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", pay_bean.getMsg());
				}
			}
		});
	}
	
	/**
	 * Time of the last doPay tap, whether accepted or not; it is read and written only inside
	 * UI-thread runnables.
	 */
	private static long lastPayTime = 0;
	/**
	 * 
	 * @param url 支付请求地址
	 * @param payType 支付类型
	 * @param params 支付类型所需的参数
	 */
	public static void doPay(final String url,final int payType,final HashMap<String, String> params){
		Log.e("requrl", url);
			PridaRel.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Taps within 2000 ms of the previous tap are rejected, and a rejection also
					// restarts the window: taps at 0, 1500 and 3000 ms give one order, because
					// 3000 is only 1500 ms after the rejected tap at 1500.
					if (System.currentTimeMillis() - lastPayTime < 2000L) {
						lastPayTime = System.currentTimeMillis();
						ToastUtil.showToast(PridaRel.getContext(),"提示：连续点击了多次");
					}else{
						lastPayTime = System.currentTimeMillis();
						PayManager payManager = new PayManager();
						switch (payType) {
						case 4:
							Pay_360 pay360 = new Pay_360();
							payManager.requestOrder(url,params,pay360);
							break;
						}
					}
				}
			});
	}
	/**
	 * 退出游戏
	 */
	public static void doExit() {
		// Opens the quit screen in portrait, since isLandScape is false.
		doSdkQuit(false);
	}
	public static void doChangeUser() {
		PridaRel.getInstance().doSdkSwitchAccount(false);
	}
	
	
	/**
	 * A which of 0 keeps the game running; any other value, including the -1 used when which is
	 * missing, finishes the activity and ends the process with System.exit(0). Malformed JSON is
	 * caught and only logged, so the game stays open.
	 */
	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) { // 用于监听退出接口返回的结果
			Log.d("", "mQuitCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				int which = jsonRes.optInt("which", -1);
				switch (which) {
				case 0:
					// 用户选择"取消"按钮, 未退出游戏
					break;
				default:
					// 用户选择"退出"按钮, 退出游戏
					PridaRel.getInstance().finish();

					System.exit(0);	
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}};
		protected static void doSdkQuit(boolean isLandScape) {
			
			Bundle bundle = new Bundle();
			bundle.putBoolean("screen_orientation", isLandScape); // 以此确定启动页面方向
			bundle.putInt("function_code", 2050); // 以此确定功能
			bundle.putString("ui_background_pictrue", "");
			Intent intent = new Intent(PridaRel.getInstance(), ContainerActivity.class);
			intent.putExtras(bundle);

			Matrix.invokeActivity(PridaRel.getInstance(), intent, mQuitCallback);
		}
}
