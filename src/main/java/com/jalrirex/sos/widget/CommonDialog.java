/*
 * Builds its whole view tree in onCreate: a centred message above a row of two equal-width text
 * buttons, cancel in grey on the left and confirm in red on the right. All sizes are in dp and
 * converted with the display density. Both buttons route to one onClick, which tells the listener
 * which of them was tapped.
 */
package com.jalrirex.sos.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.sos.R;

/**
 * A question with cancel and confirm, built in code. The listener hears which one was tapped and
 * decides when to dismiss.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private final String mMessage;
    /**
     * Must not be null, because onClick calls it without a check.
     */
    private final OnCloseListener mListener;

    private TextView mCancelTv;
    private TextView mConfirmTv;

    public CommonDialog(Context context, int theme, String message, OnCloseListener listener) {
        super(context, theme);
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        TextView messageTv = new TextView(context);
        messageTv.setText(mMessage);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageTv.setTextColor(Color.BLACK);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setPadding(padding, dp(24), padding, dp(24));
        root.addView(messageTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // makeButton makes this dialog the click listener of both buttons, and onClick tells them
        // apart by identity.
        mCancelTv = makeButton(context, R.string.cancel, Color.GRAY);
        mConfirmTv = makeButton(context, R.string.ok, Color.RED);
        // A width of 0 with weight 1 on each button splits the row in half.
        buttons.addView(mCancelTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mConfirmTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Taps outside do nothing, so the dialog waits for a button; back still cancels it by
        // default.
        setCanceledOnTouchOutside(false);
    }

    private TextView makeButton(Context context, int text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(this);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and truncates the result; for example, 16dp is
        // 32 px at density 2.0 and 24 px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Any view other than mConfirmTv counts as cancel, and only the two buttons have this
        // listener.
        mListener.onClick(this, v == mConfirmTv);
    }

    public interface OnCloseListener {
        /**
         * confirm is true for the confirm button, false for cancel.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
