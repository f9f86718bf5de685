/*
 * Lets any thread show or dismiss the CustomProgressDialog: show calls are run on the Activity's
 * UI thread, and dismiss runs directly on the main thread or is posted there. A null Activity
 * makes show do nothing, and exceptions are swallowed.
 */
package com.jalrirex.sos.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CustomProgressDialogUtils {
    public static void showDialog(final Activity context) {
        try {
            if(context != null) {
                // runOnUiThread runs the block at once when already on the UI thread, otherwise
                // queues it.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Dismissing first clears the shared dialog before showDialog builds its
                        // replacement.
                        CustomProgressDialog.dismissDialog();
                        CustomProgressDialog.showDialog(context);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public static void showDialog(final Activity context, final boolean isCancelAble) {
        try {
            if(context != null) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Same order as above, with the cancel setting passed through.
                        CustomProgressDialog.dismissDialog();
                        CustomProgressDialog.showDialog(context, isCancelAble);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs at once on the UI thread; from another thread it is posted there, after any show posted
     * before it. Exceptions are swallowed.
     */
    public static void dismissDialog() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                CustomProgressDialog.dismissDialog();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        CustomProgressDialog.dismissDialog();
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
