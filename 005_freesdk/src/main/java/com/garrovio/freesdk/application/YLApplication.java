/*
 * Loads the SDK's resources through YLResourceUtil's shared instance once, when the application
 * process starts.
 */
package com.garrovio.freesdk.application;

import android.app.Application;

import com.garrovio.freesdk.util.YLResourceUtil;

public class YLApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		YLResourceUtil.getInstance().initResource(this);

	}
}
