/*
 * Keeps a single progress dialog in a static field: each show or create call dismisses any dialog
 * still showing and replaces it with a new one built from dialog_layout and the MyDialog style.
 * The dialog is shown only while the Activity is not finishing, and its ivProgress image starts
 * dialog_progress_anim whenever the window gains focus. dismissDialog dismisses it and clears the
 * field.
 */
package com.jalrirex.sos.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalrirex.sos.R;

public class CustomProgressDialog extends Dialog {
	
	private ImageView     ivProgress;
    /**
     * Holds the one dialog this class shows, and with it the Context it was built with, until
     * dismissDialog clears it.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private Context context = null;

    public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Replaces any existing dialog with a new cancelable one; if the Activity is finishing the
	 * show is skipped, leaving the new dialog stored but hidden.
	 */
	public static void showDialog(Activity context) {
        if(customProgressDialog != null) {
            if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
            createDialog(context);
            if(!context.isFinishing()) {
                customProgressDialog.show();
            }
        } else {
            createDialog(context);
            if(!context.isFinishing()) {
                customProgressDialog.show();
            }
        }
    }

    /**
     * Same as the one-argument version, but cancelability comes from isCancelAble.
     */
    public static void showDialog(Activity context, boolean isCancelAble) {
        if(customProgressDialog != null) {
            if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
            createDialog(context, isCancelAble);
            if(!context.isFinishing()) {
                customProgressDialog.show();
            }
        } else {
            createDialog(context, isCancelAble);
            if(!context.isFinishing()) {
                customProgressDialog.show();
            }
        }
    }
    
    /**
     * Builds and stores a cancelable dialog without showing it; callers must call show themselves.
     */
    public static CustomProgressDialog createDialog(Context context) {
        if(null != customProgressDialog){
        	if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
        customProgressDialog = new CustomProgressDialog(context,R.style.MyDialog);
        customProgressDialog.setContentView(R.layout.dialog_layout);
        customProgressDialog.setCancelable(true);
        return customProgressDialog;
    }

    public static CustomProgressDialog createDialog(Context context, boolean isCancelAble) {
        if(null != customProgressDialog){
            if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
        customProgressDialog = new CustomProgressDialog(context,R.style.MyDialog);
        customProgressDialog.setContentView(R.layout.dialog_layout);
        customProgressDialog.setCancelable(isCancelAble);
        return customProgressDialog;
    }
 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the animation restarts each time the dialog comes back to
        // the front.
        if (hasFocus) {
            if(customProgressDialog != null) {
                ivProgress = (ImageView)customProgressDialog.findViewById(R.id.ivProgress);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim);
                ivProgress.startAnimation(animation);
            }
        }
    }
 
    /**
     * Does nothing when no dialog is kept. A dismissed dialog is let go with its Activity.
     */
    public static void dismissDialog() {
        if(customProgressDialog != null) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }
}
