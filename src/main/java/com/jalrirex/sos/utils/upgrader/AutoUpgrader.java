/*
 * Checks a server for a newer build of the installed app and, when one exists, downloads the APK
 * with the system DownloadManager and opens the package installer. checkNewVersion goes ahead only
 * when Wi-Fi is enabled, fetches a Version over Retrofit and compares its code with the installed
 * versionCode. downloadAndUpgrade then either installs a file that is already fully downloaded, or
 * starts a download and registers a receiver that installs on completion. Before any install,
 * isSignedLikeInstalledApp requires the archive to carry the same package name and signatures as
 * the running app.
 */
package com.jalrirex.sos.utils.upgrader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.BuildConfig;
import com.jalrirex.sos.R;
import com.jalrirex.sos.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class AutoUpgrader {
    private static final String TAG = "AutoUpgrader";

    public static void checkNewVersion(final Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        // Only whether Wi-Fi is switched on is read, not whether it is connected; when it is off
        // no request is made.
        if (!isWifiEnabled) return;

        String URL = ApiManager.getUrl();
        final UpgradeApi commonService = UpgradeUtils.createRetrofitService(UpgradeApi.class, URL);
        // The build type fills the path segment, giving android/version/debug or
        // android/version/release relative to the base URL.
        commonService.getLatestVersion(BuildConfig.DEBUG ? "debug" : "release").enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                try {
                    //现在安装的版本
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    int versionCode = pInfo.versionCode;
                    Version version = response.body();
                    // For example, installed code 12 and server code 13 start the upgrade; an
                    // equal or lower code, or an empty body, only logs.
                    if (version != null && version.code > versionCode) { //服务器上的版本大于现在的版本就更新
                        downloadAndUpgrade(context, version);
                    } else {
                        Log.i(TAG, "No new version");
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                Log.w(TAG, t.getMessage());
            }
        });
    }

    //下载更新文件的具体路径
    private static String getLocalPathForUpgradeApk(final Context context, Version version) {
        String destination = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/";
        // With version name 2.1 the path becomes <public Downloads>/<package name>_2.1.apk, so
        // each version gets its own file.
        String fileName = context.getPackageName() + "_" + version.name + ".apk";
        destination += fileName;
        return destination;
    }

    //下载新版本
    private static void downloadAndUpgrade(final Context context, final Version version) {
        final String localFile = getLocalPathForUpgradeApk(context, version);
        final Uri localUri = Uri.parse("file://" + localFile);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A successful download of this URL whose size equals the local file is installed straight
        // away instead of being downloaded again.
        if (UpgradeUtils.isCompleted(manager, version.url, localFile)) {
            if (isSignedLikeInstalledApp(context, localFile)) {
                UpgradeUtils.installApk(context, localUri);
            } else {
                Log.w(TAG, "Downloaded package does not match the installed application");
            }
        } else if (!UpgradeUtils.isDownloading(manager, version.url)) {
            File file = new File(localFile);
            if (file.exists()) { //如果存在这个文件就删除，然后重新下载
                file.delete();
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.url));
            //设置Notification的描述和标题
            request.setDescription(context.getString(R.string.download_new_version));
            request.setTitle(context.getString(R.string.app_name));
            request.setDestinationUri(localUri);
            manager.enqueue(request);

            // The receiver acts on the first download-complete broadcast it gets, verifies the
            // file, then unregisters itself so it runs once.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isSignedLikeInstalledApp(context, localFile)) {
                        UpgradeUtils.installApk(context, localUri);
                    } else {
                        Log.w(TAG, "Downloaded package does not match the installed application");
                    }
                    //进行解除注册
                    context.unregisterReceiver(this);
                }
            };

            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            ToastUtil.showMessage(R.string.download_new_version, Toast.LENGTH_LONG);
        }
    }

    //检查下载的安装包与当前应用的包名和签名是否一致
    private static boolean isSignedLikeInstalledApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The signature arrays must match element by element and in the same order; a missing
            // installed signature list fails.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return false;
        }
    }

    public interface UpgradeApi {
        @GET("android/version/{type}")
        Call<Version> getLatestVersion(@Path("type") String type);
    }

    //版本信息的实体类
    public static class Version {
        public int code; //versionCode
        public String name; //versionName
        public String url;
        public String notes;
    }
}
