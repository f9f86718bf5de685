package com.jalrirex.sos.tx;

import android.app.Activity;
import android.content.Intent;

import com.jalrirex.sos.activity.BaseActivity;
import com.tencent.imsdk.TIMConversationType;

/**
 * PLACEHOLDER until the chat branch lands (its version replaces this file whole).
 */
public class ChatActivity extends BaseActivity {
    public static void navToChatForResult(Activity activity, String identify, TIMConversationType type,
                                          boolean isMyCreated, String rescueJson, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChatActivity.class), requestCode);
    }
}
