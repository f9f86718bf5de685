package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult: one recognition result as JSON,
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}.
 */
public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
