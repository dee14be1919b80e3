/*
 * Finds resource ids by name and type in the host app's package through getIdentifier. Several
 * methods are aliases of others, for example getViewId and getId, or getTitleId and getStringId.
 */
package com.fentenix.ui.resource;

import android.content.Context;

/**
 * 按名称查找资源：资源都在宿主应用的包里，用 getIdentifier 取得编号
 */
public class ResourceHelper {

	private static int get(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, and callers get that 0
		// back unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getDrawable(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getTitleId(Context context, String name) {
		return getStringId(context, name);
	}

	public static int getStyle(Context context, String name) {
		return get(context, name, "style");
	}

	public static String getString(Context context, String name) {
		// If the name is not found the id is 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}
}
