package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMConversationType: the kind of conversation (a group chat).
 */
public enum TIMConversationType {
    Group
}
