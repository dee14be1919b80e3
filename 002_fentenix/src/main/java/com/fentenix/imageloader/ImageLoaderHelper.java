/*
 * Puts ImageLoader.load onto a shared fixed pool of two threads, so at most two downloads run at
 * once and later ones queue. Callbacks therefore arrive on a pool thread, not the UI thread.
 */
package com.fentenix.imageloader;

import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程上加载图片
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;
	private final ImageLoader loader = new ImageLoader();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void loadImage(final ImageView imgView, final String imgUrl, final ImageLoader.ImageCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loader.load(imgView, imgUrl, callback);
			}
		});
	}
}
