/*
 * Converts between dip, sp and pixels and reports display metrics, reading the current
 * DisplayMetrics each time. A lazily created singleton keeps the application context of the first
 * context passed to getInstance and reuses it on every later call. spToPixels and getDensity
 * instead use the context they are given. scaleWidth and getWidthUnit scale against a 480-pixel
 * reference width.
 */
package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {
	private static ScreenUtils instance;
	private Context context;

	private ScreenUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ScreenUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtils(context);
		}
		return instance;
	}

	/**
	 * 从dip转换为像素
	 */
	public int dipToPx(float dip) {
		// Rounds to the nearest pixel: at density 3, 10.3 dip gives 30.9 + 0.5 = 31.4, truncated
		// to 31.
		return (int) (0.5 + getDensity(context) * dip);
	}

	/**
	 * 从dip转换为像素
	 */
	public int dipToPx(int dip) {
		return (int) (0.5 + getDensity(context) * dip);
	}

	/**
	 * 按 sp 单位将数值换算为像素
	 */
	public static float spToPixels(Context context, float sp) {

		// As sp, the user's font scale also applies.
		return applyDimension(context, sp, TypedValue.COMPLEX_UNIT_SP);
	}

	private static float applyDimension(Context context, float value, int unit) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	/**
	 * 缩放宽度
	 */
	public int scaleWidth(int width) {
		// Multiplying before dividing keeps precision in integer math: on a 1080-pixel-wide
		// screen, 100 becomes 1080 * 100 / 480 = 225, and any remainder is dropped.
		return getScreenWidth() * width / 480;
	}

	/**
	 * dip 转换成 像素的比例（屏幕密度）
	 */
	public float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 宽度
	 */
	public int getWidthUnit() {
		// Equals scaleWidth(100), the size on this screen of 100 pixels on a 480-wide layout.
		return getScreenWidth() * 100 / 480;
	}

	public int getDensityDpi() {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * 屏幕高度
	 */
	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕宽度
	 */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public float getXdpi() {
		return context.getResources().getDisplayMetrics().xdpi;
	}

	public float getYdpi() {
		return context.getResources().getDisplayMetrics().ydpi;
	}

	/**
	 * 从像素转换为dip
	 */
	public int pxToDip(float px) {
		// Adding 0.5 rounds to the nearest dip. With density 2 and 100 px: 50 + 0.5 = 50.5, giving
		// 50.
		return (int) (px / getDensity(context) + 0.5);
	}

	/**
	 * 从像素转换为dip
	 */
	public int pxToDip(int px) {
		return (int) (px / getDensity(context) + 0.5);
	}

}
