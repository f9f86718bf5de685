package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMElemType: what a message element holds.
 */
public enum TIMElemType {
    Text,
    GroupTips
}
