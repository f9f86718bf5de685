/*
 * Helpers for the upgrader: query DownloadManager for successful or running downloads of a URL,
 * launch the system installer for a local APK URI, and build a Retrofit service with a Gson
 * converter and an OkHttp client. Both query methods compare URLs case-insensitively against
 * COLUMN_URI and close their cursors before returning.
 */
package com.jalrirex.sos.utils.upgrader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrirex.sos.BuildConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpgradeUtils {
    /**
     * Starts ACTION_VIEW with the APK MIME type; NEW_TASK is needed because the context may be a
     * non-Activity one, such as a receiver's.
     */
    public static void installApk(Context context, Uri localUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(localUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);  //开始安装
    }

    //根据url和下载status，判断是否下载完毕
    public static boolean isCompleted(DownloadManager mgr, String url, String localFile) {
        // A row counts only when its URL matches and its total size is positive and equals the
        // local file length; total 5000000 with a file of 5000000 bytes completes, a missing file
        // or 4900000 bytes does not.
        boolean completed = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cur = mgr.query(query);
        int col = cur.getColumnIndex(DownloadManager.COLUMN_URI);
        long downloadId = 0; //已下载文件的id
        while (cur.moveToNext()) {
            if (!url.equalsIgnoreCase(cur.getString(col)))
                continue;

            long total = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            downloadId = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID)); //得到id
            File file = new File(localFile);
            if (file.exists() && total > 0 && total == file.length()) {
                completed = true;
                break;
            }
        }

        cur.close();
        if (completed)
            mgr.remove(downloadId); //如果文件已经存在，并且下载完整，就删除之前的下载记录
        return completed;
    }

    //检查是否正在下载
    public static boolean isDownloading(DownloadManager mgr, String url) {
        boolean downloading = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cur = mgr.query(query);
        int col = cur.getColumnIndex(DownloadManager.COLUMN_URI);
        while (cur.moveToNext()) {
            if (url.equalsIgnoreCase(cur.getString(col))) {
                downloading = true;
                break;
            }
        }
        cur.close();
        return downloading;
    }

    public static <T> T createRetrofitService(final Class<T> clazz, final String serviceAddress) {
        final Gson gson = new GsonBuilder().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Reads and writes time out after 20 seconds; the connect timeout keeps the OkHttp
        // default.
        builder.readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS);
        // Debug builds log full request and response bodies.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        final OkHttpClient okHttpClient = builder.build();

        // Retrofit requires a base URL that ends in a slash when it has a path, otherwise build()
        // throws.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serviceAddress)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callFactory(okHttpClient)
                .build();

        final T service = retrofit.create(clazz);
        return service;
    }

}
