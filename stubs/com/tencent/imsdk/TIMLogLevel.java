package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMLogLevel: the log levels the app picks from; InitBusiness
 * takes one by its ordinal.
 */
public enum TIMLogLevel {
    DEBUG,
    WARN
}
