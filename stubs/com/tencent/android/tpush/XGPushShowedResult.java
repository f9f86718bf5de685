package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushShowedResult: a notification that was shown, with its title,
 * content and custom content (the JSON the app server put in the push).
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
