/*
 * Shows a text message in one chat row. The system line is hidden, then the IM message's isSelf
 * flag picks one of two panels: the right panel for the user's own messages, or the left panel,
 * with a sender name, for everyone else's. The text comes from the message's first element, and
 * the name comes from the shared UserInfoProvider cache.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.UserInfoProvider;

/**
 * 文本消息：别人的在左边，带发送人姓名；自己的在右边
 */
public class TextMessage extends Message {

    /**
     * Stores the IM message in the field inherited from Message, where showMessage, getSummary and
     * getSenderName read it.
     */
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // ChatAdapter reuses rows, so every panel is set visible or gone each time; otherwise a
        // row that last showed a system line or the other side would keep it.
        viewHolder.systemMessage.setVisibility(View.GONE);
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            viewHolder.rightMessage.setText(getSummary());
        } else {
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.sender.setText(getSenderName());
            viewHolder.leftMessage.setText(getSummary());
        }
    }

    /**
     * The text of element 0, which is a TIMTextElem for every text message.
     */
    @Override
    public String getSummary() {
        return ((TIMTextElem) message.getElement(0)).getText();
    }

    @Override
    public void save() {

    }

    /**
     * The cached profile's full name, else the raw account.
     */
    private String getSenderName() {
        UserModel model = UserInfoProvider.getInstance().getUser(message.getSender());
        return model != null ? model.getFullName() : message.getSender();
    }
}
