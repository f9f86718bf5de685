package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushTextMessage: a push delivered as a message (no
 * notification), with its title, content and custom content (the JSON the app server put in the
 * push).
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
