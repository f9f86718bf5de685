/*
 * Turns failed RxJava requests into user-facing messages and appends error text to a log file on
 * external storage. processThrowable picks a reaction from the exception type and HTTP status. It
 * calls appendLog for errors it cannot map to a fixed message, and appendLog writes one line per
 * call into a file named from the current date.
 */
package com.jalrirex.sos.api.Utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.ErrorMessage;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.DateUtil;
import com.jalrirex.sos.utils.ToastUtil;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

import retrofit2.HttpException;

public class ApiUtils {

    private static final String TAG = "ApiUtils";

    /**
     * EOFException only logs a warning, with no toast. UnknownHostException goes through ToastUtil
     * without using the passed context. Every other failure shows a long Toast.
     */
    public static void processThrowable(Context context, Throwable t) {
        if (t instanceof HttpException) {
            HttpException httpEx = (HttpException) t;
            if (httpEx.code() == 401) {
                ClientUtils.jumpToLogin(context);
            } else if (httpEx.code() == 503) {
                //503 Service Unavailable，服务暂不可用
                Toast.makeText(context, R.string.service_unavailable, Toast.LENGTH_LONG).show();
            } else if (httpEx.code() == 504) {
                //504 Gateway Timeout，服务器处理超时
                Toast.makeText(context, R.string.gateway_timeout, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // An OkHttp body can be read only once, so this consumes the error body. A
                    // missing body or non-JSON text throws here or at fromJson, and the catch then
                    // shows the exception message instead.
                    String errorString = httpEx.response().errorBody().string();
                    Log.e(TAG, errorString);
                    appendLog(errorString);
                    ErrorMessage errMsg = new Gson().fromJson(errorString, ErrorMessage.class);
                    // Prefers the title. When the title is null or empty, message and detail are
                    // joined by a bare comma: message "Bad" and detail "x" show "Bad,x".
                    Toast.makeText(context, !TextUtils.isEmpty(errMsg.getTitle())
                            ? errMsg.getTitle() : String.format("%s,%s", errMsg.getMessage(), errMsg.getDetail()), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    appendLog(e.getMessage());
                }
            }
        } else if (t instanceof UnknownHostException) {
            //与主机无法链接
            ToastUtil.showMessage(R.string.network_invalid);
        } else if (t instanceof EOFException) {
            //接受到未知的输入
            Log.w(TAG, t.getLocalizedMessage());
        } else {
            Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            appendLog(t.getMessage());
        }
    }

    public static void appendLog(String txt) {
        File dir = new File(Environment.getExternalStorageDirectory(), "mee120/logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, String.format("log_%s.log", DateUtil.yearFormat.format(new Date())));
        //如果文件不存在，则新建一个文件
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //第二个参数true表示运行向文件末尾追加内容
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            // The writer is closed and flushed after every call. A null txt is written as the text
            // "null" by Writer.append.
            buf.append(txt);
            buf.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
