/*
 * A lazily created singleton that holds one ImageCache of bitmaps keyed by URL.
 */
package com.fentenix.ui.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 远程图片的内存缓存
 */
public class RemoteImageManger {

	private static RemoteImageManger instance;

	private final ImageCache imageCache = new ImageCache();

	public static synchronized RemoteImageManger getInstance() {
		if (instance == null) {
			instance = new RemoteImageManger();
		}
		return instance;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	/** 以 URL 为键的图片缓存，上限为可用内存的八分之一 */
	public static class ImageCache {
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counted in kilobytes to match the limit; a 400x400 ARGB_8888 bitmap is 640000
				// bytes, which is 625 KB.
				return value.getByteCount() / 1024;
			}
		};

		public void put(String url, Bitmap bitmap) {
			// Null keys and bitmaps are ignored, since LruCache does not accept null.
			if (url != null && bitmap != null) {
				cache.put(url, bitmap);
			}
		}

		public Bitmap get(String url) {
			return url == null ? null : cache.get(url);
		}

		public boolean isCached(String url) {
			// Calls get, so checking also marks the entry as recently used.
			return get(url) != null;
		}
	}
}
