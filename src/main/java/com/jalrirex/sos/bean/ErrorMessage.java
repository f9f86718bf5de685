package com.jalrirex.sos.bean;

/**
 * The JSON error body of a failed request.
 */
public class ErrorMessage {
    public String title;
    public String message;
    public String detail;

    public String getTitle() {
        return title;
    }

    /**
     * Spelt with three s, as the callers call it. Returns message.
     */
    public String getMesssage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
