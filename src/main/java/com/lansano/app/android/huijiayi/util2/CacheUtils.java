/*
 * Clears the application's cache off the main thread and reports the outcome as a message, and
 * measures and formats folder sizes for display. getFolderSize walks a directory tree recursively
 * and returns a byte total, which formatSize turns into a two-decimal string with a unit suffix.
 */
package com.lansano.app.android.huijiayi.util2;

import android.os.AsyncTask;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtils {

	// 清除缓存
	public static void clearCache() {
		// The clearing runs in doInBackground on a worker thread, and onPostExecute then runs on
		// the main thread, where the message is shown; call clearCache from the main thread.
		new AsyncTask<Boolean, Object, Boolean>() {
			HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();

			@Override
			protected Boolean doInBackground(Boolean... params) {
				boolean res = false;
				// Any exception from the application's clearCache leaves res false, which shows
				// the failure message instead of crashing the worker thread.
				try {
					app.clearCache();
					res = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				showResult(result);

			}

			protected void showResult(Boolean result) {
				if (result) {
					HuiJiaYiApplication.showMessage("已清除");
				} else {
					HuiJiaYiApplication.showMessage("清除失败");
				}
			}

		}.execute(new Boolean[0]);

	}

	// 获取缓存大小
	public static long getFolderSize(File file) {
		long size = 0;
		// A null argument or a path that is not a directory yields 0.
		if (file == null || !file.isDirectory())
			return size;
		File[] fileList = file.listFiles();
		// A directory that cannot be listed (no read right, an I/O error) adds nothing
		if (fileList == null)
			return size;
		for (File file2 : fileList) {
			if (file2.isFile()) {
				size += file2.length();
			} else if (file2.isDirectory()) {
				size += file2.length();
				size += getFolderSize(file2);
			}
		}
		return size;
	}

	// 格式化大小
	public static String formatSize(long length) {
		String size = "";
		// "0.00" always shows two decimals and a leading zero, so 0 becomes "0.00B" and 1536
		// becomes "1.50KB".
		DecimalFormat df = new DecimalFormat("0.00");
		// Each branch divides by its unit so the value shown stays below 1024: 5,242,880 bytes
		// falls in the third branch and becomes "5.00MB".
		if (length < 1024) {
			size = df.format((double) length) + "B";
		} else if (length < 1024 * 1024) {
			size = df.format((double) length / 1024) + "KB";
		} else if (length < 1024 * 1024 * 1024) {
			size = df.format((double) length / (1024 * 1024)) + "MB";
		} else {
			size = df.format((double) length / (1024 * 1024 * 1024)) + "G";
		}
		return size;
	}
}
