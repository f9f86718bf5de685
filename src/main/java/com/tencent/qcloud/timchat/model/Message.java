package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * A chat message: the IM message and how a row of the chat list shows it.
 */
public abstract class Message {

    TIMMessage message;

    /**
     * Fills the row's views for this message.
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * One line of text for the message.
     */
    public abstract String getSummary();

    /**
     * Keeps the message's content (e.g. a file) where the user asked for it.
     */
    public abstract void save();
}
