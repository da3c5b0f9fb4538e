/*
 * Encodes a bitmap as PNG bytes, where the quality value is ignored because PNG is lossless.
 * needRecycle frees the bitmap after encoding, so the caller must not use it afterward.
 */
package com.pridarel.game.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * 图片压缩为png字节
	 * @param needRecycle 压缩后是否回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
