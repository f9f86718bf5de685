package com.jalrirex.sos.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that host support fragments (an AppCompatActivity is a FragmentActivity).
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
