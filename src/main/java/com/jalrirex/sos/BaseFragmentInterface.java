package com.jalrirex.sos;

import android.view.View;

/**
 * Fragment基类接口
 */

public interface BaseFragmentInterface {
    /**
     * 加载布局控件
     */
    void initView(View view);

    /**
     * 加载数据
     */
    void initData();
}
