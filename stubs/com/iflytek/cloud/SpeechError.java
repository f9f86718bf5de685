package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: an error code with words saying what went
 * wrong (codes are the stand-in's own, see SpeechRecognizer).
 */
public class SpeechError {
    private final int errorCode;
    private final String description;

    SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
