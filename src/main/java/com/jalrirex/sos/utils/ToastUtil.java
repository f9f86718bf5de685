/*
 * Shows short messages through one shared Toast, created on first use and updated after that, so a
 * new message replaces the one on screen instead of queueing behind it. Each call posts its work
 * to a main-looper handler, so callers may use any thread. The lock on synObj guards the shared
 * toast. show is separate: it builds a new long toast on the caller's thread.
 */
package com.jalrirex.sos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalrirex.sos.GfaApplication;

public class ToastUtil {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(final String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty text is dropped before anything is posted; the resource-id variant below has
     * no such check.
     */
    public static void showMessage(final CharSequence msg, final int len) {
        if (msg == null || msg.equals("")) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(GfaApplication.getContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(GfaApplication.getContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * Not routed through the shared toast or handler, so it must be called on a thread that can
     * show a Toast.
     */
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }
}
