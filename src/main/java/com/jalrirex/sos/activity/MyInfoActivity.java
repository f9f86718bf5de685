/*
 * Shows the personal-information screen: on creation it only inflates the activity_my_info layout
 * and binds no views.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;

import com.jalrirex.sos.R;

/*
个人信息
 */
public class MyInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
    }
}
