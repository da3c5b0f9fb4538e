/*
 * Lets the user take a photo or pick a gallery image, then posts it as PNG bytes to GameWebView's
 * upload URL. openCamera and openDCIM start the picker for a result on the context, which must be
 * an Activity. That activity forwards the result to onActivityResult, which resolves the image
 * Uri, uploads on a new thread and toasts the server reply.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridarel.game.GameWebView;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照或从相册选取头像，上传到GameWebView.getuploadUrl()
 */
public class AvatarUtil {

	/**
	 * These request codes let onActivityResult tell camera results from gallery results.
	 */
	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_DCIM = 1002;

	private Context mContext;
	private File mCameraFile;

	public AvatarUtil(Context context) {
		mContext = context;
		// The name is fixed, so another instance created later reads the same file the camera
		// wrote.
		mCameraFile = new File(context.getExternalCacheDir(), "avatar.jpg");
	}

	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file, so the camera result needs no data Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		((Activity) mContext).startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void openDCIM() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(intent, REQUEST_DCIM);
	}

	/**
	 * 拍照或选图的结果，取消时不做处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final Uri uri;
		// A cancelled or failed pick returns without uploading.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else if (requestCode == REQUEST_CAMERA) {
			uri = Uri.fromFile(mCameraFile);
		} else if (requestCode == REQUEST_DCIM && data != null) {
			uri = data.getData();
		} else {
			return;
		}
		// Decoding and the blocking network post run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = mContext.getContentResolver().openInputStream(uri);
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// bmpToByteArray is told to recycle the bitmap once it has been encoded.
					String result = NativeHttpUtil.post(GameWebView.getuploadUrl(), ImageUtil.bmpToByteArray(bmp, true));
					// A null reply, meaning the upload failed or returned non-200, shows the
					// failure text. Otherwise the server's body is shown.
					ToastUtil.showToast(mContext, result == null ? "上传失败" : result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
