package com.jalrirex.sos.widget;

import android.app.Activity;

public class CustomProgressDialogUtils {
    /**
     * Posts to the UI thread, so callers on worker threads can show the dialog. A null Activity is
     * ignored and exceptions are swallowed.
     */
    public static void showDialog(final Activity context) {
        try {
            if(context != null) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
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
                        CustomProgressDialog.dismissDialog();
                        CustomProgressDialog.showDialog(context, isCancelAble);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the calling thread, unlike the show methods. Exceptions are swallowed.
     */
    public static void dismissDialog() {
        try {
            CustomProgressDialog.dismissDialog();
        } catch (Exception e) {
        }
    }
}
