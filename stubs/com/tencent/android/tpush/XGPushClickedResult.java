package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushClickedResult: a notification the user tapped, with its title,
 * content and custom content (the JSON the app server put in the push).
 */
public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
