/*
 * Popup window with three clickable rows from popup_window, all sharing one click listener, so the
 * handler must tell them apart by view id.
 */
package com.jalrirex.sos.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalrirex.sos.R;

public class TopPopWindow extends PopupWindow {
    private LinearLayout ll_popmenu_120;
    private LinearLayout ll_popmenu_999;
    private LinearLayout ll_popmenu_people;
    private View mView;

    public TopPopWindow(Activity activity, View.OnClickListener itemsOnClick, int width, int height) {
        mView = LayoutInflater.from(activity).inflate(R.layout.popup_window, null);
        ll_popmenu_120 = (LinearLayout) mView.findViewById(R.id.ll_popmenu_record);
        ll_popmenu_999 = (LinearLayout) mView.findViewById(R.id.ll_popmenu_book);
        ll_popmenu_people = (LinearLayout) mView.findViewById(R.id.ll_popmenu_search);
        // Content, size and the transparent background are set only when a listener is given; with
        // null the popup has no content view.
        if(itemsOnClick!= null) {
            this.ll_popmenu_120.setOnClickListener(itemsOnClick);
            this.ll_popmenu_999.setOnClickListener(itemsOnClick);
            // Width and height are used as given, so they may be pixel sizes or LayoutParams
            // constants.
            this.ll_popmenu_people.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(width);
            // 设置弹出窗体的高
            this.setHeight(height);
            // 实例化一个ColorDrawable颜色为全透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }
    }
}
