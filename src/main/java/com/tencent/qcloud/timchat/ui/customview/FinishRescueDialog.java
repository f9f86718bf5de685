/*
 * Confirmation dialog for ending a rescue. It inflates its layout on creation and routes the ok
 * and cancel buttons to one click handler. That handler reports the choice through the callback
 * given to the constructor, then closes the dialog.
 */
package com.tencent.qcloud.timchat.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qcloud.timchat.R;

/**
 * 结束救援对话框
 *
 */
public class FinishRescueDialog extends Dialog implements View.OnClickListener{

    /**
     * Must be non-null, because onClick calls it without a check.
     */
    DialogCallback _callback;

    public FinishRescueDialog(@NonNull Context context, DialogCallback callback) {
        super(context);
        _callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish_rescue);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A negative vertical margin moves the window above its default centred position.
        lp.verticalMargin = (float) -0.2;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ok){
            _callback.onOk();
        }else if(v.getId() == R.id.cancel){
            _callback.onCancel();
        }
        // Runs after the callback, for either button.
        dismiss();
    }

    public interface DialogCallback{
        void onOk();
        void onCancel();
    }
}
