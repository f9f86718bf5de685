/*
 * Sets up process-wide state when the application starts and exposes it through static getters.
 * onCreate stores the application context, creates the activity stack, captures the main thread,
 * its handler and looper, sets up the image loader, starts a version check and starts the IM
 * module. It also keeps the last known latitude, longitude and address in static fields with
 * getters and setters. All these statics stay unset until onCreate has run.
 */
package com.jalrirex.sos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.jalrirex.sos.utils.upgrader.AutoUpgrader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.qcloud.timchat.MyApplication;

import java.util.Stack;

@SuppressLint("InflateParams")
public class GfaApplication extends Application {

    private static final String TAG = GfaApplication.class.getSimpleName();
    private static final String PREF_NAME = "creativelocker.pref";

    /**
     * Set in onCreate and returned by getContext; classes that read it in their own field
     * initializers must be created after this runs.
     */
    private static Context mContext;
    /**
     * Public and created in onCreate, so it is null before then; any code may push or pop on it.
     */
    public static Stack<Activity> activityStack;
    /**
     * Latitude and longitude stay 0.0 until a setter is called, so 0.0 cannot be told apart from a
     * real position at 0 degrees.
     */
    public static double mLatitude;// 纬度
    public static double mLongitude;// 经度
    public static String mAddress;// 地址


    public static double getLatitude() {
        return mLatitude;
    }

    public static void setLatitude(double mLatitude) {
        GfaApplication.mLatitude = mLatitude;
    }

    public static double getLongitude() {
        return mLongitude;
    }

    public static void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public static String getAddress() {
        return mAddress;
    }

    public static void setAddress(String mAddress) {
        GfaApplication.mAddress = mAddress;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        activityStack = new Stack<>();

        // From API 24, installs a VM policy built with no checks enabled, which replaces the
        // default VM policy for the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.
                    Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // Captured here because Application.onCreate runs on the main thread; the Handler made
        // with no arguments binds to this thread's looper.
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myPid();
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();

        // Runs before the rest of startup, because ImageLoader must be initialized before any
        // image is requested.
        initImageLoader(this);
        // 检测版本更新
        AutoUpgrader.checkNewVersion(this);
        // qq im
        MyApplication.onCreate(this);
    }

    private void initImageLoader(Context context) {

        // Loader threads run below normal priority, and LIFO order loads the most recently
        // requested image first, such as rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取全局Context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取主线程
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 获取主线程的id
     */
    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * 获取主线程的handler
     */
    public static Handler getAppMainThreadHandler() {
        return mMainThreadHandler;
    }

    /**
     * 获取主线程的looper
     */
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    private static Thread mMainThread;
    private static long mMainThreadId;
    private static Handler mMainThreadHandler;
    private static Looper mMainThreadLooper;
}
