package com.tencent.android.tpush;

/**
 * Stand-in for what the XG push SDK's pushed message, clicked and showed results share: a title,
 * content and custom content (the JSON the app server put in the push).
 */
abstract class PushContent {
    private final String title;
    private final String content;
    private final String customContent;

    PushContent(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
