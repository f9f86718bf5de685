/*
 * Static shortcuts to the application context, resources and main-thread handler held by
 * GfaApplication, plus conversion between dp and px and helpers that run or delay tasks on the
 * main thread.
 */
package com.jalrirex.sos.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.jalrirex.sos.GfaApplication;

public class UIUtils {

	public static Context getContext(){
		return GfaApplication.getContext();
	}

	public static Resources getResources(){
		return getContext().getResources();
	}

	/**
	 * 获取主线程的id
	 */

	public static long getMainThreadId() {
		return GfaApplication.getMainThreadId();
	}

	/**
	 * 获取主线程的handler
	 */

	public static Handler getMainThreadHandler(){
		return GfaApplication.getAppMainThreadHandler();
	}

	/**
	 * 把任务,运行在主线程
	 */

	public static void runOnUiThread(Runnable task){
		// 获取当前线程id
		long currentThreadId = android.os.Process.myPid();
		// 获取主线程id
		long mainThreadId = UIUtils.getMainThreadId();
		// When the two ids match, the task runs at once on the calling thread; otherwise it is
		// queued on the main handler and runs later.
		if(currentThreadId == mainThreadId){
			task.run();
		}else{
			// 获取主线程的handler
			UIUtils.getMainThreadHandler().post(task);
		}
	}

	/** dip转换px */
	public static int dip2px(int dip) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Adding 0.5 before the int cast rounds positive results to the nearest value, e.g. 10 dip
		// at density 2.0 gives 20.5, which becomes 20.
		int px = (int) (dip * density + 0.5f);
		return px;
	}

	/** px转换dip */
	public static int px2dip(int px) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Same rounding in reverse, e.g. 25 px at density 2.0 gives 12.5 + 0.5 = 13.0, which
		// becomes 13.
		int dip = (int) (px / density + 0.5f);
		return dip;
	}

	/**
	 * 延迟执行
	 */
	public static void postDelayed(Runnable task, long delayMillis) {
		// The delay runs on the shared main handler; the task can be cancelled with
		// removeCallbacks until it runs.
		getMainThreadHandler().postDelayed(task, delayMillis);
	}

	/**
	 * Removes only pending posts of this same Runnable object on the main handler; a task that is
	 * already running is not stopped.
	 */
	public static void removeCallbacks(Runnable task) {
		getMainThreadHandler().removeCallbacks(task);
	}

}
