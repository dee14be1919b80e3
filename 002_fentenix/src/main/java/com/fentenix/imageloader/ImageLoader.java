/*
 * Downloads an image synchronously and reports the outcome through ImageCallback, so the caller
 * picks the thread. Every outcome reaches the callback exactly once, as a bitmap, a NETWORK
 * failure or a DECODE failure.
 */
package com.fentenix.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网址读取图片, 在调用线程上执行 (ImageLoaderHelper 放到后台线程)
 */
public class ImageLoader {

	public enum ImageLoadError {
		NETWORK, DECODE
	}

	/**
	 * 回调可能在后台线程上到达
	 */
	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, ImageView imgView, String imgUrl);

		void onImageLoadFailed(ImageView imgView, String imgUrl, ImageLoadError error);
	}

	public void load(ImageView imgView, String imgUrl, ImageCallback callback) {
		Bitmap bitmap;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception from URL parsing, connecting, reading or decoding lands here as
			// NETWORK.
			callback.onImageLoadFailed(imgView, imgUrl, ImageLoadError.NETWORK);
			return;
		}
		// decodeStream returns null when the bytes are not a decodable image, which is reported as
		// DECODE.
		if (bitmap == null) {
			callback.onImageLoadFailed(imgView, imgUrl, ImageLoadError.DECODE);
		} else {
			callback.onImageLoaded(bitmap, imgView, imgUrl);
		}
	}
}
