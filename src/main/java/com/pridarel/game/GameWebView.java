/*
 * WebView for in-game web pages in which native code vets each URL through
 * PridaRel.onNotifyOpenUrlStart, using the mCPPPointerRef handle set by loadUrl(url, ref).
 * WebViewClientBase drives the optional progress bar and reports completion or errors to native
 * code, and WebChromeClientBase turns script alerts into native dialogs. Page script calls the
 * JSObject exposed as "android" to request URL checks, set a top bar and a one-shot back URL, or
 * start an avatar upload whose URL sits in a static field shared by every instance.
 */
package com.pridarel.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pridarel.game.model.Constants;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.DialogUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class GameWebView extends WebView {

	private WebViewClientBase mWebViewClientBase = new WebViewClientBase();
	private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();
	/**
	 * Opaque handle passed back in every PridaRel callback; it is assigned only in loadUrl(String,
	 * int).
	 */
	private int mCPPPointerRef;
	private String goBackUrl;
	private ProgressBar progressBar;
	
	// 支持与js的交互
	public class JSObject {
		public void callback(final String url){
		  PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url);
		}
		/**
		 * 与js交互
		 * @param json_str  {"title":"...","menus":{"title":"...","url":"..."},"back":"..."}
		 */
		public void callbackTopBar(String json_str){
			try {
				JSONObject jso = new JSONObject(json_str);
				// getString and getJSONObject throw on a missing key, which is logged and skips
				// the listener; back is stored first, so it survives a later failure.
				goBackUrl = jso.getString("back");
				String hd_title = jso.getString("title");
				JSONObject jso_menu = jso.getJSONObject("menus");
				String ext_title = jso_menu.getString("title");
				String ext_url= jso_menu.getString("url");
				if(jsCallBack!=null){
					jsCallBack.onJsCallBack(hd_title, ext_title, ext_url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		    public void uploadAvatar(final String url) {
			 // Script-bridge calls arrive off the UI thread, so the dialog is posted to it; the
			 // URL is kept statically for getuploadUrl and getUploadUrl.
			 uploadUrl=url;
			 ((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openSelectADialog(url);
				}
			 });
		}
	}
	private JSListener jsCallBack;
	public static interface JSListener{
		public void onJsCallBack(String hd_title,String ext_title,String ext_url);
	}
	public void setOnJsListener(JSListener listener){
		jsCallBack = listener;
	}
	public void setProgressBar(ProgressBar pb){
		progressBar = pb;
	}
	private static String uploadUrl;
	public static String getuploadUrl(){
		return uploadUrl;
	}

	public String getUploadUrl(){
		return uploadUrl;
	}

	private Context mContext;

	private class WebViewClientBase extends WebViewClient {
		
		/**
		 * Runs for every page start, including loads that bypass shouldOverrideUrlLoading; about:
		 * pages get no progress bar, and a native veto stops loading and hides the bar again.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (!url.startsWith("about:")) {
				setProgressVisibility(View.VISIBLE);
			}
			// 使用C++接口来判断跳转URL是否允许跳转
			if (!PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)) {
				// 取消跳转，隐藏进度条
				view.stopLoading();
				setProgressVisibility(View.GONE);
			}
		}
		
		@SuppressLint("HandlerLeak")
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					view.loadUrl(url);
				}
			};
			
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					final boolean allow = PridaRel.onNotifyOpenUrlStart(mCPPPointerRef,url);
					boolean isShare = url.startsWith("pridarel://action?do=share&to=");
					if(allow&&!isShare){
						handler.sendEmptyMessage(0);
					}
				}
			});
			return true;
		}

		/**
		 * Native code is asked again, and only an allowed URL is reported complete; errors below
		 * follow the same rule.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			setProgressVisibility(View.GONE);
			if (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)) {
				PridaRel.onNotifyOpenUrlComplete(mCPPPointerRef);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			setProgressVisibility(View.GONE);
			if (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, failingUrl)) {
				PridaRel.onNotifyOpenUrlError(mCPPPointerRef, description);
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
	}

	private void setProgressVisibility(int progressVisibility) {
		if (progressBar != null){
			progressBar.setVisibility(progressVisibility);
		}
	}

	private class WebChromeClientBase extends WebChromeClient {
		/**
		 * WebView reports 0–100 but Activity.setProgress expects 0–10000, so 45% becomes 4500.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			((Activity) mContext).setProgress(newProgress * 100);
		}

		/**
		 * Confirming first lets the page's script continue at once; returning true suppresses the
		 * WebView's own alert in favor of DialogUtil's dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			DialogUtil.showAlertDialog(mContext, "提示", message);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

	/**
	 * Layout-editor previews skip init, so no settings, clients or script bridge are installed
	 * there.
	 */
	public GameWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (!isInEditMode()) {
			init(context);
			goBackUrl = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(Context context) {
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);// 启用js
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkImage(false); // 不屏蔽网络图像
		webSetting.setBuiltInZoomControls(false);
		webSetting.setUseWideViewPort(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存加载模式
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		// Constants.WEB_USER_AGENT is appended to the default user agent rather than replacing it.
		String ua = webSetting.getUserAgentString();
		ua =ua + Constants.WEB_USER_AGENT;
		webSetting.setUserAgentString(ua);
		// Downloads are not handled in the view; the URL goes to an ACTION_VIEW intent for another
		// app to open.
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});

		addJavascriptInterface(new JSObject(), "android");

		// 自定义webview
		setWebViewClient(mWebViewClientBase);
		setWebChromeClient(mWebChromeClientBase);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onResume();
		}
	}

	/**
	 * The handle is set before loading so that callbacks from this load report to the right
	 * caller; the progress bar shows before onPageStarted fires.
	 */
	public void loadUrl(final String url, final int cppPointerRef) {
		mCPPPointerRef = cppPointerRef;
		setProgressVisibility(View.VISIBLE);
		loadUrl(url);
	}
	/**
	 * 执行返回
	 * @return true已经执行返回 false 已经没有可返回 
	 */
	public boolean doGoback(){
		// One-shot: the stored URL is cleared once loaded, so a second call returns false until
		// script sets back again through callbackTopBar.
		if(!TextUtils.isEmpty(goBackUrl)){
			loadUrl(goBackUrl);
			goBackUrl = null;
			
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Item 0 opens the camera and item 1 the gallery through a fresh AvatarUtil; cancelling only
	 * dismisses the dialog.
	 */
	protected void openSelectADialog(String uploadUrl){
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		final CharSequence[] items = { "拍照", "相册" };
		alert.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				AvatarUtil au = new AvatarUtil(mContext);
				if(whichButton == 0){
					au.openCamera();
				}else if (whichButton ==1){
					au.openDCIM();
				}
			}
		});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}
}
