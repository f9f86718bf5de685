package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMElem: one element (piece) of a message.
 */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
